package inet.cb;

import java.awt.Component;

/**
 * 放在CardPanel中的项目
 */
public class CardItem
{
   public String name; // 卡片的句柄,在页面中也唯一
   public String lable; // 标签内容
   public Object extValue; // 附加的内容
   public Component comp; // 切换项目

   int wid; // 标签的宽度
   long last; // 按钮处理的时间
   public boolean closeask; // 是否尝试关闭盘

   public Component getComponent(){return comp;}
   /**
    * lable and closeask are kept after free.
    */
   public void free(){name = null; comp = null; extValue = null;}
}

package inet.cb;

/**
 * CardPanel事件监听器
 */
public interface CardListener
{
  // 点击卡片的事件
  void card_select(CardItem ci);
  // 关闭卡片的事件
  void card_close(CardItem ci);
  // 双击卡片的事件
  void card_click2();
  // 右击卡片的事件
  void card_right(CardItem ci, int x, int y);
}

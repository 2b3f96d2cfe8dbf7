/*
 * Finds adapter hardware addresses by running a command and scanning its output for hex pairs
 * joined by dashes. It also offers an escape-aware character filter. getNetPhyAddr reads the
 * command from the "NETADDR" sync item or falls back to "ipconfig /all", then tests each output
 * line with canNetPhyAddr and joins the matches with commas.
 */
package inet.cb;

import inet.sync.BasTool;

public class CPTOOL2 
{
  // 检查可能的网卡物理地址
  private static String canNetPhyAddr(String inLine)
  {
     int pos = inLine.indexOf(':');
     // Lines arrive with all whitespace removed; the colon must sit at index 5 or later with at
     // least ten characters after it.
     if(pos < 5 || pos > inLine.length() - 11)
	return null;

     // 识别网卡物理地址,16进制串格式如: 00-11-22-33-44-55
     inLine = inLine.substring(pos + 1).trim();
     int slen = inLine.length();
     if(slen < 16 || slen > 20)
	return null;

     char ch;
     char[] cs = inLine.toCharArray();

     for(int i = 0; i < slen; i++){
       ch = cs[i];
	// Every third character must be '-' and the others hex digits in either case, as in
	// 00-11-22-33-44-55.
	if(i % 3 != 2){
	  if(ch <'0' || ch > 'f' ||
	     (ch > '9' && ch < 'A') ||
	     (ch > 'F' && ch < 'a'))
	    return null;
	}else{
	   if(ch != '-')return null;
	}
     }

     return inLine;
  }

  // 过滤特定字符,ch不为0将被过滤
  public static String filterch(String inLine, 
     char ch, String sWithOut, boolean cb_break)
  {
     int slen;
     if(inLine==null || (slen = inLine.length()) < 1)
	return inLine;
     char[] cs = inLine.toCharArray();
     int i;
     char car;
     StringBuffer sb = new StringBuffer(slen);
     boolean ifAll = (sWithOut == null || sWithOut.length() < 1);

     for(i = 0; i < slen;){

	car = cs[i++];

	// A backslash keeps the next character even if it would be filtered, and cb_break also keeps
	// the backslash: filtering "a\-b-c" on '-' gives "a-bc".
	if(car =='\\'){
           if(cb_break)sb.append('\\'); // 把反斜杠留在原处
	   if(i < slen)sb.append(cs[i++]);
	}else if(!(car == ch || (!ifAll && sWithOut.indexOf(car) > -1))){
	   sb.append(car);
	}
     }

     return sb.toString();
  }

  /**
   * 获得网卡的物理地址
   */
  public static String getNetPhyAddr()
  {
    String cmd = BasTool.getSyncItem("NETADDR");
    if(cmd == null || cmd.length() < 2)
      cmd = "ipconfig /all";

    String str = null;
    try{
        // The command is split on whitespace without a shell; stdin is closed so the process can't
        // wait for input, and any failure leaves str null, so null is returned.
        Process pc = new ProcessBuilder(cmd.trim().split("\\s+")).redirectErrorStream(true).start();
        pc.getOutputStream().close();
        byte[] bs = InetC.readFull(pc.getInputStream(), -1);
        pc.destroy();
        str = (bs == null) ? null : new String(bs);
    }catch(Exception ex){};

    int slen = (str == null) ? 0 : str.length();
    if(slen < 1) return null;

    char car;
    char[] cs = str.toCharArray();
    String sret;

    StringBuffer sb = new StringBuffer(80);
    str = "";

    for(int i = 0; i < slen; i++){

       car = cs[i];

       // Line ends trigger a check of the collected non-space characters, and only runs longer
       // than 10 are tested.
       if(car == '\r' || car == '\n'){
          if(sb.length() > 10){
              sret = canNetPhyAddr(sb.toString());
              if(sret != null)str += ("," + sret);
          }
          sb.setLength(0); // 清空

       }else if(car > ' '){
          sb.append(car);
       }
    }

    // The output may not end in a newline, so the last collected line is tested here.
    if(sb.length() > 10){ // 再次检查网卡物理地址
        sret = canNetPhyAddr(sb.toString());
        if(sret != null)
           str += ("," + sret);
    }

    // Each match was added with a leading comma; substring(1) removes the first one.
    return (str.length() < 1) ? null : str.substring(1);
  }
}

package inet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 通用工具类及全局变量记录
 */
public class Inet {

  private static int ID_BAS = 1;

  /**
   * 系统是否运行标识
   */
  public static final boolean rm_run = true;

  //Cookie信息
  public static String COOKIE = null;

  public static int CHKCOOKIE = 0;

  //通用语言类型：中文简体 中文繁体
  public static String cwLANG = null;

  //用户端默认语言：中文简体 中文繁体
  public static String cdLANG = null;

  //通用编码
  public static String cwEncode = null;

  public static String dbLANG = "";

  public static boolean isInited = false;

  public static boolean isCNTW = false;

  public static boolean leveladd0 = false;

  /**
   * 是否让输出信息浏览器终端，不记录日志
   */
  public static boolean USEBROWSER = true;

  /**
   * 是否为表格大小写不敏感
   */
  public static boolean IgnoreCase = false;

  /**
   * 错误信息记录根目录
   */
  public static String ROOTDIR = null;

  /**
   * JAVA版本及JRE目录
   */
  public static String javaversion = null, jredir = null;

  /**
   * 文件传输区大小 字节单位
   */
  public static int blocksize = 10240;

  /**
   * 本地、应用的操作系统格式
   */
  public static int os_cli = 0, os_app = 0;

  public static int cli_app = 0;

  /**
   * 代码页
   */
  public static int CODEPAGE = 936;

  /**
   * 客户端、数据库的语言转换模式 0 不转换
   */
  public static int cli_db = 0;

  /**
   * 随机数种子
   */
  private static int crv;

  private static int ilocked = 0;

  /**
   * 操作系统编号
   */
  private static int os_id = -1;

  //----------------------------写日志文件---------------------------------------

  protected static FileOutputStream flog = null;

  /**
   * 为0非客户端运行，为1客户端运行
   */
  public static int inClient = 0;

  /**
   * 时区
   */
  public static int iTimeZone = TimeZone.getDefault().getRawOffset();

  /**
   * 一天 86400000 毫秒单位
   */
  public static final int HMS = 1000 * 60 * 60 * 24;

  /**
   * java.lang.Object 类缓存
   */
  static Class objectClass;

  /**
   * 初始化用户的预设语系及环境
   */
  static {
    // Static initializers run in text order. This block must stay after the field declarations, or
    // explicit initializers such as cwLANG = null would overwrite what initialize() sets.
    initialize();
  }

  /**
   * 批量的字节转化为2位十六进制数字字符串
   *
   * @param bytes 批量的字节
   * @return 变换后的字符串
   */
  public static String byteTOhex(byte bytes[]) {
    StringBuffer buff = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      int v = bytes[i];
      // Example: byte -1 becomes 255, giving "ff", and 10 gets padded to "0a".
      v += v < 0 ? 256 : 0;
      if (v < 16) buff.append("0");
      buff.append(Integer.toHexString(v));
    }
    return buff.toString();
  }

  /**++++++++++++++个体分拆字符串或检索数量功能分拆核整++++++++++++++++++++++++++
   *
   * 循环核对种类信息,并计算其中数目
   *
   * @param chk 核对字符
   * @param txt 外部输入信息
   * @return 数目
   */
  public static int calccount(char chk, String txt) {
    int m, i, n = txt == null ? 0 : txt.length();
    if (n < 1)
      return 0;
    char c = 1;
    char cchk[] = txt.toCharArray();
    // Returns separators + 1 for non-empty text. "a,b,c" gives 3, "," gives 2, and null or ""
    // gives 0.
    for (i = 0, m = 1; i < n; i++) {
      c = cchk[i];
      if (c == chk)
        m++;
    }
    return m;
  }

  /**
   * 获得细分信息的个数统计
   * @param txt 外部输入信息
   * @param chk 核对信息，尽量采用','
   * @return 个数统计
   */
  public static int calccount(String txt, char chk) {
    return calccount(txt, chk, true, true);
  }

  /**
   * 获得细分信息的个数统计
   * @param txt 外部输入信息
   * @param chk 核对信息，尽量采用','
   * @param stepSub 是否跳过括号内的内容
   * @return 个数统计
   */
  public static int calccount(String txt, char chk, boolean stepSub) {
    return calccount(txt, chk, true, stepSub);
  }

  /**
   * 循环核对种类信息,并计算其中数目
   *
   * @param chk 核对字符
   * @param txt 外部输入信息
   * @param stepQuote 是否跳过单引号或双引号内的内容
   * @param stepSub 是否跳过'('、'['和'{'括号内的内容
   * @return 数目
   */
  public static int calccount(String txt, char chk, boolean stepQuote, boolean stepSub) {
    int m, i, n = txt == null ? 0 : txt.length();
    if (n < 1)
      return 0;
    char c = 1;
    char cchk[] = txt.toCharArray();
    for (i = 0, m = 1; i < n; i++) {
      c = cchk[i];
      if (c == chk)
        m++;
      else if (c == '\\')
        i++;
      else if (stepQuote && (c == '\'' || c == '\"'))
        i = nextQuote(cchk, i, n, c);
      else if (stepSub && (c == '(' || c == '[' || c == '{')) {
        // nextQuote and nextBarcket return the index of the closing char, or n when it is missing,
        // and the loop's i++ then steps past it. "f(a,b),c" counts 2 with stepSub.
        i = nextBarcket(cchk, i, n, c);
      }
    }
    return m;
  }

  /**
   * 通用语言类型转的系统型编码
   * @param cwLANG 通用语言类型：中文简体 中文繁体
   * @return 系统型编码
   */
  public static int calcOS(String cwLANG) {
    if ("cn".equals(cwLANG))
      return 1;
    if ("tw".equals(cwLANG))
      return 2;
    return 0;
  }

  /**
   * 根据数目计算表格的列栏行数
   * @param count 计算建立的数目
   * @return 列栏行数=行数 合并 列数
   */
  public static int calcRowCol(int count) {
    int mRow = 0, mCol = 0;
    if (count < 4 * 6 + 1)
      mCol = 4;
    else if (count < 6 * 6)
      mCol = 5;
    else if (count < 7 * 7)
      mCol = 6;
    else if (count < 8 * 8)
      mCol = 7;
    else
      mCol = 8;
    mRow = count / mCol;
    if (count % mCol > 0)
      mRow++;
    // Columns go in the low byte and rows above it. Example: count 30 gives 5 columns and 6 rows,
    // so 5 + 6 * 256 = 1541. A count of 0 gives 4.
    return mCol + mRow * 256;
  }

  /**
   * 获得一个字符的数字信息
   * @param cKey 输入信息
   * @return 数值信息
   */
  public static int charToInt(char cKey) {
    // Inverse of intToChar, and lowercase letters are also accepted. There is no range check.
    if (cKey <= '9')
      return cKey - '0';
    else
      return (cKey <= 'Z' ? cKey - 'A' : cKey - 'a') + 10;
  }

  /**
   * 网址含非ASCII字符时在前面加上'^'标记
   * @param urlPara 网址
   * @return 转换后的网址
   */
  public static String checkURLPara(String urlPara) {
    char cs[] = urlPara.toCharArray();
    for (char c : cs)
      if (c > 127)
        return "^" + urlPara;
    return urlPara;
  }

  /**
   * 核对文件能否存写,目录不存在就创建,已存在的只读文件就删除
   *  @param txtFile 输入需核定的文件
   * @return 是否可以存写
   */
  public static boolean checkWrite(String txtFile) {
    txtFile = txtFile.replace('\\', '/');
    int a = txtFile.lastIndexOf('/');
    File file;
    // A directory part of one char or less ("/x" or "a/x") skips all checks and returns true.
    if (a > 1) {
      file = new File(txtFile.substring(0, a));
      if (file.exists()) {
        if (a < txtFile.length() - 1) {
          file = new File(txtFile);
          // An existing read-only file is deleted, and false is returned if that fails.
          if (file.exists() && !file.canWrite() && !file.delete())
            return false;
        }
      } else if (!file.mkdirs())
        return false;
    }
    return true;
  }

  /**
   * 核对间接送出保存Cookies信息
   *
   * @param conn 链接信息
   */
  public static void chkCookie(URLConnection conn) {
    // No cookie is sent until one is held. The first response's cookie is stored and sent on later
    // connections. For HTTP, reading header fields opens the connection, so this call must stay
    // the last setup step.
    if (COOKIE != null)
      conn.setRequestProperty("Cookie", COOKIE);
    else
      COOKIE = getCookie(conn);

  }

  /**
   * 清除目录以下的文件
   * @param dir 目录
   * @param ext 需删除文件的扩展名，为空时删除gif、txt、jpg文件
   * @param savename 子目录过滤列表，以'!'开头时为排除列表
   */
  public static void clearFile(File dir, String ext, String savename) {
    File[] flist = dir.listFiles();
    int i, j, n = flist == null ? 0 : flist.length;
    File tempf;
    String node, fext;
    boolean doname = ext != null && ext.length() > 0;
    boolean skip, fsave = savename != null && savename.length() > 0;
    if (fsave) {
      skip = savename.charAt(0) != '!';
      if (!skip)
        savename = savename.substring(1);
      savename = savename.replace(',', ';');
    } else
      skip = true;
    for (i = 0; i < n; i++) {
      tempf = flist[i];
      node = tempf.getName();
      if (tempf.isDirectory()) {
        if (fsave) {
          // savename entries are matched whole and case-sensitively against lowercased names, so
          // they must be lowercase. Without '!' only listed subdirectories are entered, and with
          // '!' listed ones are skipped.
          j = indexSub(savename, node.toLowerCase(), ';', 0);
          if ((skip && j < 0) || (!skip && j >= 0))
            continue;
        }
        // The filter applies only at the top level, and directories themselves are never removed.
        clearFile(tempf, ext, null);
        continue;
      }
      j = node.lastIndexOf('.');
      // Names with no dot, or only a leading one, are never deleted. ext is compared with a
      // lowercased extension.
      if (j > 0) {
        fext = node.substring(j + 1).toLowerCase();
        if ((doname && ext.equals(fext))
            || (!doname && ("gif".equals(fext) || "txt".equals(fext) || "jpg".equals(fext)))) {
          tempf.delete();
        }
      }
    }
  }

  /**
   * 关闭流读取信息
   * @param stream 读取信息流
   */
  public static void closeInputStream(InputStream stream) {
    if (stream == null)
      return;
    try {
      stream.close();
    } catch (IOException ex) {
    }
  }

  /**
   * 关闭流输出信息
   * @param stream 输出输出流
   */
  public static void closeOutputStream(OutputStream stream) {
    if (stream == null)
      return;
    try {
      stream.close();
    } catch (IOException ex) {
    }
  }

  /**
   * 简繁体转换
   *
   * @param txt 解析的内容
   * @param isCN true 转为繁体 false 转为简体
   * @return 解析后的内容
   */
  protected static String converto(String txt, boolean isCN) {
    try {
      if (isCN)
        return GBKBIG5.LCMapString(CODEPAGE, 2052, 67108864, txt);
      else
        return GBKBIG5.LCMapString(CODEPAGE, 2052, 33554432, txt);
    } catch (Throwable ex) {
      // After any failure, including GBKBIG5 failing to load, cli_db is set to 0, so later
      // dbconver calls skip conversion.
      cli_db = 0;
      return txt;
    }
  }

  /**
   * 核对解析编码
   *
   * @param txt 解析的内容
   * @param isCN 来源编码
   * @return 系统信息
   */
  public static String convertochk(String txt, boolean isCN) {
    int n = txt == null ? 0 : txt.length();
    if (n < 1)
      return null;
    char c = 1, cchk[] = txt.toCharArray();
    for (int i = 0; i < n; i++) {
      c = cchk[i];
      // Only text holding a char above 255 is converted, and empty input gives null.
      if (c > 255) {
        return converto(txt, isCN);
      }
    }
    return txt;
  }

  /**
   * 简繁体中文转换服务
   * @param txt 转换信息
   * @param isCN true简体-》繁体 false:繁体-》简体
   * @return 转换后的结果信息
   */
  public static String dbconver(String txt, boolean isCN) {
    int a = cli_db;
    // With mode 0 txt is returned as is, even null. Otherwise empty or null input gives null.
    if (a == 0)
      return txt;
    int n = txt == null ? 0 : txt.length();
    if (n < 1)
      return null;
    char c = 1, cchk[] = txt.toCharArray();
    for (int i = 0; i < n; i++) {
      c = cchk[i];
      if (c > 255) {
        // cli_db 1 keeps the direction of isCN, and any other non-zero mode reverses it.
        return converto(txt, isCN == (a == 1));
      }
    }
    return txt;
  }

  /**
   * 分解字符串
   * @param txtFM 需要处理的字符串
   * @param sep 切割符
   * @return 向量组
   */
  public static HVector divide(char sep, String txtFM) {
    if (txtFM == null || txtFM.length() < 1)
      return null;
    HVector v = new HVector();
    int n, m = 0;
    n = txtFM.indexOf(sep);
    while (n >= 0) {
      v.addElement(txtFM.substring(m, n));
      m = n + 1;
      n = txtFM.indexOf(sep, m);
    }
    // Empty parts are kept. "a,,b" gives "a", "", "b", and null or "" gives null.
    v.addElement(m < 1 ? txtFM : txtFM.substring(m));
    return v;
  }

  /**
   * 编码格式采用encoding
   *
   * @param txt 解码内容
   * @param encoding 解码码类型
   * @return 解码后的内容
   */
  public static String encchange(String txt, String encoding) {
    if (encoding == null || txt == null || txt.length() <= 1 || encoding.length() <= 0)
      return txt;
    try {
      // The chars are re-decoded from platform-default bytes with encoding. Text of length 1 or
      // less is returned unchanged.
      return new String(txt.getBytes(), encoding);
    } catch (Exception e) {
      return txt;
    }
  }

  /**
   * 通用语言类型转的编码信息
   * @param cwLANG 通用语言类型：中文简体 中文繁体
   * @return 编码信息
   */
  public static String enclang(String cwLANG) {
    if ("cn".equals(cwLANG))
      return "GBK";
    if ("tw".equals(cwLANG))
      return "MS950";

    if ("UTF-8".equals(cwLANG))
      return "UTF-8";
    return null;
  }

  /**
   * 通用语言类型转的本地编码信息
   * @param cwLANG 通用语言类型：中文简体 中文繁体
   * @return 编码信息
   */
  public static String enclangloc(String cwLANG) {
    if (Inet.cwLANG.equals(cwLANG))
      return null;
    if (os_cli != 1 && "cn".equals(cwLANG))
      return "GBK";
    if (os_cli != 2 && "tw".equals(cwLANG))
      return "MS950";

    if ("UTF-8".equals(cwLANG))
      return "UTF-8";
    return null;
  }

  /**
   * 按照UTF-8编码的网址信息
   * @param strurl 网址
   * @return UTF-8编码的网址信息
   */
  public static String encodeurl(String strurl) {
    return encodeurl(strurl, "UTF-8");
  }

  /**
   * 按照strcode码的网址信息
   * @param strurl 网址
   * @param strcode 编码类型
   * @return strcode码的网址信息
   */
  public static String encodeurl(String strurl, String strcode) {
    try {
      // URLEncoder also encodes '/' and ':' and turns spaces into '+'. An unsupported encoding
      // returns the input as is.
      return URLEncoder.encode(strurl, strcode);
    } catch (Exception e) {
      return strurl;
    }
  }

  /**
   * 转换成系统范围的文件信息
   * @param data 提供的文件信息
   * @param off  开始信息
   * @param len  拷贝的长度
   * @param strcode 编码模式
   * @return 转换的文件信息
   */
  public static String encString(byte[] data, int off, int len, String strcode) {
    if (off < 0 || len < 1)
      return null;
    if (strcode != null && strcode.length() > 0)
      try {
        return new String(data, off, len, strcode);
      } catch (Exception ex) {}
    return new String(data, off, len);
  }

  /**
   * 转换成系统的文件信息
   * @param data 提供的文件信息
   * @param strcode 编码模式
   * @return 转换的文件信息
   */
  public static String encString(byte[] data, String strcode) {
    if (strcode == null || data == null || data.length <= 1 || strcode.length() <= 0)
      return data == null ? null : new String(data);
    else
      try {
        return new String(data, strcode);
      } catch (Exception ex) {
        return new String(data);
      }
  }

  /**
   * 核对是否相同信息
   *
   * @param c 需等同的类型
   * @param obj 核对的对象信息
   * @return 是否相同信息
   */
  public static boolean equals(char c, Object obj) {
    if (obj == null)
      return false;
    if (obj instanceof String) {
      String string = obj.toString();
      return string.length() == 1 && string.charAt(0) == c;
    }
    // intValue truncates, so equals('1', 1.9) is true.
    return (obj instanceof Number) && c - '0' == ((Number) obj).intValue();
  }

  /**
   * 美化过滤时间
   *
   * @param tmil 原时间
   * @param snmod true 精度到秒 false 精度到天
   * @return 美化后的时间
   */
  public static long filterTime(long tmil, boolean snmod) {
    // snmod true drops milliseconds, so 12345 gives 12000. Otherwise time is cut to local midnight
    // by the raw offset, which ignores daylight saving. With an offset of 28800000, tmil 0 gives
    // -28800000.
    return tmil -= snmod ? tmil % 1000 : (tmil + iTimeZone) % HMS;
  }

  /**
   * 从基于HTTP的URL链接获取 Cookie信息
   *
   * @param URLConn 连接信息
   * @return 结果cookie信息
   */
  public static String getCookie(URLConnection URLConn) {
    int m = 0;
    String key, val;
    // The loop ends at the first null or empty header value.
    while ((val = URLConn.getHeaderField(m)) != null) {
      if (val.length() < 1)
        break;
      key = URLConn.getHeaderFieldKey(m);
      if (key != null) {
        key = key.trim();
        if (key.equals("Set-Cookie") || key.equals("Set-Cookie2")) {
          val = val.trim();
          // Only the first Set-Cookie header counts, cut at its first ';'. "SID=abc; Path=/" gives
          // "SID=abc".
          return (m = val.indexOf(';')) > 0 ? val.substring(0, m) : val;
        }
      }
      m++;
    }
    return null;
  }

  /**
   * 获得时间
   *
   * @param snmod true 精度到秒 false 精度到天
   * @return 当前时间
   */
  public static long getDateTime(boolean snmod) {
    return filterTime(System.currentTimeMillis(), snmod);
  }

  /**
   * 获得全局累积id值
   *
   * @return id值
   */
  public synchronized static int getGID() {
    // After overflow the counter restarts at 1, so ids run from 1 to Integer.MAX_VALUE and repeat.
    if (ID_BAS < 1)
      ID_BAS = 1;
    return ID_BAS++;
  }

  /**
   * 换算成多少秒
   * @param tmill 换算的毫秒数
   * @return 多少秒
   */
  public static int getHMS(long tmill) {
    // Seconds since local midnight, from 0 to 86399 for non-negative sums.
    return (int) ((tmill + iTimeZone) % HMS / 1000);
  }

  /**
   * 返回当前机器的IP信息
   *
   * @return pc机IP
   */
  public static String getHostAddr() {
    InetAddress address = null;
    try {
      address = InetAddress.getLocalHost();
    } catch (Exception e) {}
    String ip = address == null ? null : address.getHostAddress();
    return ip == null || ip.length() < 1 ? "127.0.0.1" : ip;
  }

  /**
   * 获取唯一值
   *
   * @return 唯一值
   */
  public static synchronized String getLocked() {
    // Restarts at "0" after overflow.
    if (ilocked < 0)
      ilocked = 0;
    return String.valueOf(ilocked++);
  }

  /**
   * 返回操作系统信息
   *
   * @return 操作系统编号 0 WINDOWS 1 LINUX 9 其它
   */
  public static int getOSNAME() {
    int a = os_id;
    String os;
    if (a >= 0)
      return a;
    os = System.getProperty("os.name");
    // A missing or empty os.name counts as 0.
    if (os != null && os.length() > 0) {
      os = os.toUpperCase();
      if (os.indexOf("WINDOWS") >= 0)
        a = 0;
      else if (os.indexOf("LINUX") >= 0)
        a = 1;
      else
        a = 9;
    } else
      a = 0;
    return a;
  }

  /**
   * 分析检索换行的位置
   *
   * @param txtpad 字符串
   * @param mni 起始搜索位置
   * @return 搜索位置
   */
  public static int indexLF(String txtpad, int mni) {
    char c = '\0';
    char data[] = txtpad.toCharArray();
    int i, m = data.length;
    for (i = mni; i < m; i++) {
      c = data[i];
      if (c == '\r' || c == '\n')
        return i;
    }
    return -1;
  }

  /**
   * 分析检索子信息 支持Java变量分析
   *
   * @param txt 字符串
   * @param src 查找的子字符串
   * @param terminator 终结符 大多数情况下为 0
   * @param m 开始搜索的位置
   * @return 查找的子字符串在文件内容信息的位置序号
   */
  public static int indexSub(Object txt, String src, char terminator, int m) {
    return indexSub(txt, src, terminator, m, false);
  }

  /**
   * 分析检索子信息 支持Java变量分析
   *
   * @param txt 字符串
   * @param src 查找的字符串
   * @param terminator 终结符 大多数情况下为 0
   * @param m 开始搜索的位置
   * @param symbol 是否全部检测所有的java符号信息
   * @return 查找的子字符串在文件内容信息的位置序号
   */
  public static int indexSub(Object txt, String src, char terminator, int m, boolean symbol) {
    return indexSub(txt, src, terminator, m, symbol ? ".(),&|+-*/`~" : null);
  }

  /**
   * 分析检索子信息 支持Java变量分析
   * @param txt 字符串
   * @param src 查找的字符串
   * @param terminator 终结符 大多数情况下为 0
   * @param m 开始搜索的位置
   * @param udsymbol 用户提供的标识符
   * @return 查找的子字符串在文件内容信息的位置序号
   */
  public static int indexSub(Object txt, String src, char terminator, int m, String udsymbol) {
    char ch;
    int i;
    char data[];
    if (txt instanceof String)
      data = ((String) txt).toCharArray();
    else
      data = (char[]) txt;
    // src must be non-empty, and txt must be a String or a char[].
    char c0 = src.toCharArray()[0];
    int ii, n = data.length, n1 = src.length();
    boolean issyn = udsymbol != null && udsymbol.length() > 0;
    // A match may only start at m or right after a boundary, because a failed try runs the skip
    // loop to the next boundary. It must be followed by the terminator, a symbol, a char <= ' ',
    // or the end of the text, where the end counts as the terminator. Example:
    // indexSub("ab;abc;c", "abc", ';', 0) gives 3, not 0.
    for (i = m; i < n; i++) {
      if (data[i] == c0) {
        i++;
        for (ii = 1; i < n && ii < n1 && data[i] == src.charAt(ii); ii++, i++) {}
        if (ii >= n1) {
          ch = i < n ? data[i] : terminator;
          if (ch == terminator || (issyn && (ch <= ' ' || udsymbol.indexOf(ch) >= 0)))
            return i - n1;
        }
      }
      // 跳到下一个终结符处
      for (; i < n; i++) {
        ch = data[i];
        if (ch == terminator || (issyn && (ch <= ' ' || udsymbol.indexOf(ch) >= 0)))
          break;
      }
    }
    return -1;
  }

  /**
   * 初始定义
   */
  private static void initenvtype() {
    os_cli = calcOS(cwLANG);
  }

  /**
   * 对类属性进行初始化处理
   */
  private static void initialize() {
    javaversion = System.getProperty("java.version");
    ROOTDIR = todir(System.getProperty("user.dir"));
    jredir = todir(System.getProperty("java.home"));

    iTimeZone = TimeZone.getDefault().getRawOffset();
    // Seed from 0 to 65535 taken from the clock.
    crv = (int) (System.currentTimeMillis() % 65536L);
    //---------------------用户地域信息-----------------------------
    cdLANG = Locale.getDefault().getCountry().toLowerCase();
    cwLANG = cdLANG;
    initwork(cdLANG);
    initenvtype();
  }

  /**
   * 初始化通用工作类型
   * @param strLAN 语种
   */
  public static void initwork(String strLAN) {
    if ("cn".equals(strLAN))
      cwEncode = "GBK";
    else if ("tw".equals(strLAN))
      cwEncode = "MS950";
    else
      cwEncode = "ISO-8859_1";
    Inet.cwLANG = strLAN;
    initenvtype();
  }

  /**
   * 取数字转换为字符
   * @param n 数字0---35
   * @return 字符
   */
  public static char intToChar(int n) {
    // 0 to 9 give digits and 10 to 35 give 'A' to 'Z', so 35 gives 'Z'.
    return (char) (n < 10 ? n + '0' : n - 10 + 'A');
  }

  /**
   * 调用类中的静态方法
   *
   * @param strClass 类信息
   * @param strMethod 方法信息
   * @param params 参数的类型描述
   * @param vals 参数内容信息
   * @return 调用后的返回值
   * @throws java.lang.Exception
   */
  public static Object invokeClass(String strClass, String strMethod, Class[] params, Object[] vals) throws Exception {
    // Only static methods can be called, because the target is null. Errors thrown by the method
    // arrive wrapped in InvocationTargetException.
    return Class.forName(strClass).getMethod(strMethod, params).invoke(null, vals);
  }

  /**
   * 检查给定字符串中，是否均为数字、字母或用户提供的标识符
   *
   * @param txt 字符串
   * @param udsymbol 用户提供的标识符
   * @return true 是标识符
   */
  public static boolean isCode(String txt, String udsymbol) {
    return xuncode(txt, udsymbol) < 0;
  }

  /**
   * 是否转义信息，即字串信息是转义换行等信息
   * @param cks 提供的内容
   * @param n 核查的字串信息
   * @return true 转义换行等信息
   */
  public static boolean isUPESC(char[] cks, int n) {
    int i = 0;
    n--;
    // An odd run of backslashes just before n means the char at n is escaped. Two backslashes
    // escape each other.
    while (n >= 0 && cks[n] == '\\') {
      i = 1 - i;
      n--;
    }
    return i != 0;
  }

  /**
   * 寻找最后一个简单括号
   * @param chs 搜索的内容
   * @param p1 开始搜索的位置
   * @param p2 最后搜索的位置
   * @param xbk 结尾的简单括号信息
   * @return 简单括号所在位置
   */
  public static int lastBarcket(char[] chs, int p1, int p2, char xbk) {
    char c;
    // Any xbk other than ')' or ']' pairs with '{'.
    int i = 0, ibk = xbk == ')' ? '(' : (xbk == ']' ? '[' : '{');
    // Scanning starts at p2 - 2 and stays above p1. p1 itself is never examined and is returned
    // when nothing matches.
    p2 -= 2;
    while (p2 > p1) {
      // An escaped char is skipped together with the backslash before it. Nested brackets of the
      // same kind are counted in i.
      if (isUPESC(chs, p2)) {
        p2--;
        p2--;
        continue;
      }
      if ((c = chs[p2--]) == ibk) {
        if (i < 1)
          return p2 + 1;
        else
          i--;
      } else if (c == xbk)
        i++;
      else if (c == '\'' || c == '\"')
        p2 = lastQuote(chs, p1, p2 + 1, c) - 1;
    }
    return p1;
  }

  /**
   * 寻找最后一个引号的地方
   * @param cks 搜索的内容
   * @param p1 开始搜索的位置
   * @param p2 最后搜索的位置
   * @param sq 结尾的引号信息，单引号或双引号
   * @return （p1，p2）范围内的引号位置，没有找到返回p1
   */
  public static int lastQuote(char[] cks, int p1, int p2, char sq) {
    int n = p2;
    n--;
    while (n > p1) {
      if (isUPESC(cks, n)) {
        n--;
      } else {
        if (cks[n] == sq) {
          return n;
        }
      }
      n--;
    }
    return p1;
  }

  /**
   * 合并多个数组，后一个数组接在前一个数组后
   * @param strs 前一个数组
   * @param strv 后一个数组
   * @param stype 两个数组的基本类型
   * @return 合并后的数组
   */
  public static Object linkArys(Object strs, Object strv, Class stype) {
    if (strs == null)
      return strv;
    if (strv == null)
      return strs;
    int n0 = Array.getLength(strs), n1 = Array.getLength(strv);
    Object sv = Array.newInstance(stype, n0 + n1);
    // stype must accept both arrays' elements. Lengths 2 and 3 give a new array of 5. When either
    // array is null, the other is returned as is.
    System.arraycopy(strs, 0, sv, 0, n0);
    System.arraycopy(strv, 0, sv, n0, n1);
    return sv;
  }

  /**
   * 从基于HTTP的URL链接获取网页内容
   *
   * @param url 网址链接
   * @param useCook 使用Cookie信息
   * @return 网页内容信息
   */
  public static byte[] loadURLIN(URL url, boolean useCook) throws Exception {
    return readFull(makeloadURL(url, useCook).getInputStream(), -1);
  }

  /**
   * 采用远程通信工作
   *
   * @param url 链接
   * @param strClass 处理类，如inetbas.web.webpage.INNLOAD
   * @param onFile 需要的文件信息
   *
   * @return 远程通信是否成功
   */
  public static synchronized boolean loadWork(URL url, String strClass, String onFile) throws Exception {
    if (strClass == null || strClass.length() < 1)
      strClass = "inetbas.web.webpage.INNLOAD";
    strClass = "mservlet?msclass=" + strClass;
    if (onFile != null && onFile.length() > 0)
      strClass += "&" + onFile;
    // Resolved relative to url, so a last path segment without a trailing '/' is replaced. onFile
    // is appended without encoding.
    byte[] data = loadURLIN(new URL(url, strClass), true);
    if (data == null || data.length < 1)
      return false;
    int n = data[0];
    // Success is a first byte of '1' or 'T', or the byte value 1.
    return n == '1' || n == 'T' || n == 1;
  }

  /**
   * 分析文件的原文件名
   *
   * @param filename 新文件名
   * @param name 原文件
   * @return 原文件名
   */
  public static String makeFileName(String filename, String name) {
    int n = name != null ? name.length() : 0;
    if (n < 1)
      return filename;
    // A leading '/' or a drive letter like "C:" marks an absolute name, which is returned
    // unchanged.
    if (name.charAt(0) == '/' || (n > 1 && name.charAt(1) == ':'))
      return name;
    while (name.startsWith("../")) {
      name = name.substring(3);
      // filename is expected to end with '/'. Each "../" removes one directory: "a/b/c/" with
      // "../x.txt" gives "a/b/x.txt".
      n = filename.lastIndexOf('/', filename.length() - 2);
      if (n > 0)
        filename = filename.substring(0, n + 1);
    }
    return filename + name;
  }

  /**
   * 从基于HTTP的URL链接获取网页内容
   *
   * @param url 网址链接
   * @param useCook 使用Cookie信息
   * @return 网页连接信息
   */
  public static URLConnection makeloadURL(URL url, boolean useCook) throws Exception {
    URLConnection conn = url.openConnection();
    conn.setDoOutput(false);
    conn.setDoInput(true);
    conn.setUseCaches(false);
    conn.setRequestProperty("Content-type", "UTF-8");
    // Request properties cannot be set once connected, so the cookie has to be added before
    // connect().
    if (useCook)
      chkCookie(conn);
    conn.connect();
    return conn;
  }

  /**
   * 加入信息，存在就不加进去了
   * @param next0 加入的串珠链表
   * @param oid 加入的索引
   * @param obj 加入的内容
   * @param mod 加入的模式
   * @return 加入内容所在位置
   */
  public static CNextItem nextadd(CNextItem next0, Object oid, Object obj, boolean mod) {
    return nextadd(next0, oid, obj, mod, null);
  }

  /**
   * 加入信息，存在就不加进去了
   * @param next0 加入的串珠链表
   * @param oid 加入的索引
   * @param obj 加入的内容
   * @param mod 加入的模式
   * @param claz 对象类型
   * @return 加入内容所在位置
   */
  public static CNextItem nextadd(CNextItem next0, Object oid, Object obj, boolean mod, Class claz) {
    CNextItem prev = null;
    boolean isnull = oid == null && obj != null, notnull = !isnull && oid != null;
    while (next0 != null) {
      if (notnull && oid.equals(next0.oid) || (mod && next0.value == null) || (isnull && obj == next0.value)) {
        next0.oid = oid;
        if (obj != null)
          next0.value = obj;
        return next0;
      }
      prev = next0;
      next0 = next0.next;
    }
    // With no match a node is appended at the tail. For an empty list (next0 null on entry) the
    // new node is returned unlinked, so the caller must keep it as the head.
    if (claz == null)
      next0 = new CNextItem(obj);
    else
      try {
        // Reuses the first node whose oid equals oid, or whose value is null when mod is true, or,
        // when oid is null and obj is not, that already holds the same obj instance. A reused node
        // always takes the new oid, even a null one, but its value changes only for a non-null
        // obj.
        next0 = (CNextItem) claz.getConstructor(new Class[] {objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass})
            .newInstance(new Object[] {obj});
      } catch (Exception ex) {
        // claz needs a public constructor taking one Object. If it cannot be built, null is
        // returned and the list is unchanged.
        return null;
      }
    next0.oid = oid;
    if (prev != null)
      prev.next = next0;
    return next0;
  }

  /**
   * 寻找下一个简单括号
   * @param chs 搜索的内容
   * @param p1 开始搜索的位置
   * @param p2 最后搜索的位置
   * @param xbk 开头的简单括号信息
   * @return 简单括号所在位置
   */
  public static int nextBarcket(char[] chs, int p1, int p2, char xbk) {
    char c;
    int i = 0, ibk = xbk == '(' ? ')' : (xbk == '[' ? ']' : '}');
    // Returns the index of the matching closer after p1, or p2 if none is found. For "(a(b)c)"
    // with p1 = 0 and p2 = 7 this gives 6.
    p1++;
    while (p1 < p2) {
      if ((c = chs[p1++]) == ibk) {
        if (i < 1)
          return p1 - 1;
        else
          i--;
      } else if (c == xbk)
        i++;
      else if (c == '\\')
        p1++;
      else if (c == '\'' || c == '\"') {
        p1 = nextQuote(chs, p1 - 1, p2, c) + 1;
      }
    }
    return p2;
  }

  /**
   * 寻找指定 oid 的数值
   * @param next0 串珠链表
   * @param oid 指定的oid
   * @return 链表中存在的数值
   */
  public static CNextItem nextfind(CNextItem next0, int oid) {
    while (next0 != null) {
      if (next0.iid == oid)
        return next0;
      next0 = next0.next;
    }
    return null;
  }

  /**
   * 寻找指定 oid 的数值
   * @param next0 串珠链表
   * @param oid 指定的oid
   * @return 链表中存在的数值
   */
  public static CNextItem nextfind(CNextItem next0, Object oid) {
    boolean isnull = oid == null, notnull = !isnull;
    while (next0 != null) {
      if (isnull && next0.oid == null || notnull && oid.equals(next0.oid))
        return next0;
      next0 = next0.next;
    }
    return null;
  }

  /**
   * 寻找下一个引号的地方
   * @param cks 搜索的内容
   * @param p1 开始搜索的位置
   * @param p2 最后搜索的位置
   * @param sq 结尾的引号信息，单引号或双引号
   * @return 查找范围为(p1，p2)
   */
  public static int nextQuote(char[] cks, int p1, int p2, char sq) {
    char c;
    // A backslash skips the next char. Returns the closing quote index, or p2 when unclosed.
    p1++;
    while (p1 < p2) {
      if ((c = cks[p1++]) == sq)
        return p1 - 1;
      else if (c == '\\')
        p1++;
    }
    return p2;
  }

  /**
   * 核查对象信息是否可以用int表示
   *
   * @param obj 核定的对象信息
   * @param exe 是否执行异常
   * @param dftArg 默认值
   * @return int值
   * @exception NumberFormatException 如果接收的参数有误
   */
  public static int objToInt(Object obj, boolean exe, int dftArg) {
    if (obj == null)
      return dftArg;
    if (obj instanceof Number)
      return ((Number) obj).intValue();
    int r = 10; //基本基数，默认10
    String ns = obj.toString().trim();
    int i, neg, n = ns.length();
    if (n < 1)
      return dftArg;
    if (n > 1) {
      char c = '\0';
      // Accepted forms are an optional '-', one optional leading '0', then '#', 'x' or 'X' for hex
      // or 'b' or 'B' for binary. "0x1F" gives 31, "-#ff" gives -255, "0b101" gives 5, and "07" is
      // decimal 7, not octal. A prefix with no digits, like "0x", gives 0.
      i = neg = ns.charAt(0) == '-' ? 1 : 0;
      if (ns.charAt(i) == '0')
        i++;
      if (i < n) {
        c = ns.charAt(i);
        if (c == '#' || c == 'X' || c == 'x') {
          r = 16;
          i++;
        } else if (c == 'B' || c == 'b') {
          r = 2;
          i++;
        }
      }
      if (i >= n)
        return 0;
      ns = ns.substring(i, n);
    } else
      neg = 0;
    // The fraction is cut, not rounded, so "12.9" gives 12.
    n = ns.indexOf('.');
    if (n > 0)
      ns = ns.substring(0, n);

    int fa = dftArg;
    try {
      // Values outside int range fail here. "0xFFFFFFFF" gives dftArg, or throws when exe is true.
      fa = Integer.parseInt(ns, r);
    } catch (NumberFormatException ex) {
      if (exe)
        throw ex;
    }
    return neg != 0 ? -fa : fa;
  }

  /**
   * 核查对象信息是否可以用int表示
   *
   * @param obj 核定的对象信息
   * @param dftArg 默认值
   * @return int值
   * @exception NumberFormatException 如果接收的参数有误
   */
  public static int objToInt(Object obj, int dftArg) {
    return objToInt(obj, false, dftArg);
  }

  /**
   * 核查对象信息是否可以用 十进制 int表示
   *
   * @param obj 核定的对象信息
   * @param dftArg 默认值
   * @return int值
   * @exception NumberFormatException 如果接收的参数有误
   */
  public static int objToInt10(Object obj, int dftArg) {
    if (obj == null)
      return dftArg;
    if (obj instanceof Number)
      return ((Number) obj).intValue();
    // obj must be null, a Number or a String. Only plain decimal is accepted, so "12.5" and "0x1"
    // give dftArg.
    String s = (String) obj;
    if (s.length() > 0) {
      try {
        return Integer.parseInt(s, 10);
      } catch (Exception ex) {
        return dftArg;
      }
    }
    return dftArg;
  }

  /**
   * 核查对象信息是否可以用long表示
   *
   * @param obj 核定的对象信息
   * @param exe 是否执行异常
   * @param dftArg 默认值
   * @return long值
   * @exception NumberFormatException 如果接收的参数有误
   */
  public static long objToLong(Object obj, boolean exe, long dftArg) {
    if (obj == null)
      return dftArg;
    if (obj instanceof Number)
      return ((Number) obj).longValue();
    int r = 10; //基本基数，默认10
    String ns = obj.toString().trim();
    int i, neg, n = ns.length();
    if (n < 1)
      return dftArg;
    if (n > 1) {
      char c = '\0';
      // Same rules as objToInt, plus one trailing 'L' or 'l' is dropped, so "0x10L" gives 16.
      c = ns.charAt(n - 1);
      if (c == 'L' || c == 'l')
        n--;
      i = neg = ns.charAt(0) == '-' ? 1 : 0;
      if (ns.charAt(i) == '0')
        i++;
      if (i < n) {
        c = ns.charAt(i);
        if (c == '#' || c == 'X' || c == 'x') {
          r = 16;
          i++;
        } else if (c == 'B' || c == 'b') {
          r = 2;
          i++;
        }
      }
      if (i >= n)
        return 0;
      ns = ns.substring(i, n);
    } else
      neg = 0;
    n = ns.indexOf('.');
    if (n > 0)
      ns = ns.substring(0, n);

    long fa = dftArg;
    try {
      fa = Long.parseLong(ns, r);
    } catch (NumberFormatException ex) {
      if (exe)
        throw ex;
    }
    return neg != 0 ? -fa : fa;
  }

  /**
   * 返回0到99之间的随机数
   *
   * @return 返回值
   */
  public static synchronized int random() {
    // crv * 23 may wrap negative, so the remainder is made positive to give a value from 0 to 99.
    crv = (crv * 23 + 7) % Integer.MAX_VALUE;
    int a = crv % 100;
    return a < 0 ? -a : a;
  }

  /**
   * 读取流信息并关闭流
   *
   * @param stream 读取的流文件
   * @param maxRead 读取的长度，不大于0时读取全部
   */
  public static byte[] readFull(InputStream stream, int maxRead) throws IOException {
    if (stream == null)
      return null;
    try {
      return readFullKeep(stream, maxRead);
    } finally {
      closeInputStream(stream);
    }
  }

  /**
   * 读取流信息
   *
   * @param stream 读取的流文件
   * @param maxRead 读取的长度，不大于0时读取全部
   */
  public static byte[] readFullKeep(InputStream stream, int maxRead) throws IOException {
    if (stream == null)
      return null;
    byte buf[] = null;
    int m, i = 0, n = 0;
    if (maxRead > 0) {
      buf = new byte[maxRead];
      // Stops at maxRead bytes or end of stream. A short read is copied into an exact-size array,
      // which can be length 0.
      for (; n < maxRead && (m = stream.read(buf, n, maxRead - n)) >= 0; n += m) {}
      if (n < maxRead) {
        byte[] nbte = new byte[n];
        System.arraycopy(buf, 0, nbte, 0, n);
        buf = nbte;
      }
    } else {
      byte chunk[] = new byte[4096];
      while (true) {
        // Each 4096-byte chunk is filled until full or end of stream, so a partly filled chunk
        // means the end was reached. An empty stream returns null here, unlike the length-0 array
        // of the maxRead path.
        for (n = 0; n < 4096 && (m = stream.read(chunk, n, 4096 - n)) >= 0; n += m) {}
        if (n < 1)
          return buf;
        byte[] nbte = buf;
        buf = new byte[i + n];
        if (i > 0)
          System.arraycopy(nbte, 0, buf, 0, i);

        System.arraycopy(chunk, 0, buf, i, n);
        if (n < chunk.length)
          return buf;
        i += n;
      }
    }
    return buf;
  }

  /**
   * 读取流内容
   *
   * @param stream 流文件
   * @param r_n 读行参数，为false时同时跳过以//开头的行
   * @param encoding 编码
   * @return 流信息hashtable格式
   */
  public static Hashtable readHashtable(InputStream stream, boolean r_n, String encoding) {
    Hashtable hash = new Hashtable();
    String aline;
    int a;
    boolean isNo = !r_n;
    ReadLine r = new ReadLine(stream, encoding);
    try {
      while ((aline = r.readLine(r_n)) != null) {
        // Lines starting ";-" are skipped, and "//" lines are skipped too when r_n is false. Lines
        // split at the first '=', untrimmed, and a later duplicate key overwrites an earlier one.
        if ((aline.startsWith(";-")) || (isNo && aline.startsWith("//")))
          continue;
        a = aline.indexOf('=');
        if (a > 0) {
          hash.put(aline.substring(0, a), aline.substring(a + 1));
        }
      }
    } catch (Exception e) {
      // A read error returns the pairs collected so far, and the stream is always closed.
      return hash;
    } finally {
      closeInputStream(stream);
    }
    return hash;
  }

  /**
   * 读取文件
   *
   * @param filename 读取的信息
   * @param alt 读行参数
   * @return 信息
   */
  public static Hashtable readHashtable(String filename, boolean alt) {
    return readHashtable(filename, alt, null);
  }

  /**
   * 读取文件
   *
   * @param filename 读取的信息
   * @param alt 读行参数
   * @param encoding 编码
   * @return 信息
   */
  public static Hashtable readHashtable(String filename, boolean alt, String encoding) {
    File f = new File(filename);
    if (f.exists())
      try {
        return readHashtable(new FileInputStream(f), alt, encoding);
      } catch (Exception e) {
        return null;
      }
    return null;
  }

  /**
   * 重命名文件信息
   *
   * @param file 重命名的文件
   * @param dest 重命名为的文件
   */
  public static void renameTo(File file, File dest) {
    // The existing target is removed first because File.renameTo may fail onto an existing file on
    // some platforms. Both results are ignored.
    if (dest.exists())
      dest.delete();
    file.renameTo(dest);
  }

  /**
   * 保存hashtable信息
   *
   * @param txtPAD 保存的文件名
   * @param hashData hashtable信息
   * @param encoding 编码
   */
  public static void saveHashtable(String txtPAD, Hashtable hashData, String encoding) throws Exception {

    // An empty table writes nothing, so an existing file stays as it was.
    if (hashData == null || hashData.size() < 1)
      return;

    Enumeration en = hashData.keys();
    String key, txt = "";
    while (en.hasMoreElements()) {
      key = (String) en.nextElement();
      // The order follows Hashtable enumeration, not insertion, and keys must be Strings.
      // substring(2) removes the leading "\r\n".
      txt += "\r\n" + key + "=" + hashData.get(key);
    }
    writeFile(txtPAD, txt.substring(2), encoding);
  }

  /**
   * 取得哈希值,利用摘要抽取 算法MD5 SHA，MD5 为 128位长整型,SHA为160位长整型。SHA的安全性比MD5 好
   *
   * @param buff 字符内容
   * @param SHA_MD5 计算采用SHA还是MD5
   * @param need_16 是否返回十六进制字符串
   * @return need_16为true时为16进制编码字符串，否则为摘要字节内容
   */
  public static Object sha_md5(byte[] buff, String SHA_MD5, boolean need_16) throws Exception {
    if (SHA_MD5 == null || SHA_MD5.length() < 1)
      SHA_MD5 = "MD5";
    // The name goes to MessageDigest, and an unknown one throws NoSuchAlgorithmException. Hex
    // output is lowercase, 32 chars for MD5.
    MessageDigest md = MessageDigest.getInstance(SHA_MD5);
    md.update(buff);
    byte[] digest = md.digest();
    return need_16 ? byteTOhex(digest) : digest;
  }

  /**
   * 对象信息转布尔信息
   *
   * @param o 对象信息
   * @param bshd0 默认值
   * @return 布尔值
   */
  public static boolean toBoolean(Object o, boolean bshd0) {
    if (o == null)
      return bshd0;
    if (o instanceof Boolean)
      return (Boolean) o;
    // Only intValue counts, so 0.5 and negative numbers give false. Non-String objects other than
    // these give true.
    if (o instanceof Number)
      return ((Number) o).intValue() > 0;
    if (!(o instanceof String))
      return true;

    char ch;
    String s = o.toString();
    if (s.length() < 1)
      return bshd0;
    ch = s.charAt(0);
    // Only the first char is checked, so "Yes" and "1" are true while "true" and "0" are false.
    return ch > '0' && ch <= '9' ||
        ch == 'T' ||
        ch == 'Y' ||
        ch == 'D' ||
        ch == '+';
  }

  /**
   * 由URL和文件夹生成URLClassLoader加载器
   *
   * @param baseDir 外部网址
   * @param files   文件集合切割文件 @参见 Inet.calccount(String txt, char chk)
   * @return 网址搜索类加载器
   * @exception Exception throws
   */
  public static URLClassLoader toClassLoader(String baseDir, String files) throws Exception {
    int i, n = baseDir != null ? baseDir.length() : 0;
    char lastone;
    if (n > 0) {
      lastone = baseDir.charAt(n - 1);
      if (lastone != '/' && lastone != '\\')
        baseDir = baseDir.replace('\\', '/') + "/";
    } else
      baseDir = "";
    // files must be non-empty and is split on ';'. Backslashes in baseDir are converted only when
    // a '/' has to be appended. For example "lib" with "a.jar;b.jar" gives file:lib/a.jar and
    // file:lib/b.jar.
    URL[] url = new URL[calccount(files, ';')];
    int start;
    String part;
    n = -1;
    for (i = 0; true;) {
      start = n + 1;
      n = files.indexOf(';', start);
      part = n < 1 ? files.substring(start) : files.substring(start, n);
      url[i++] = new URL("file", "", baseDir + part);
      if (n < 1)
        break;
    }
    return new URLClassLoader(url, Thread.currentThread().getContextClassLoader());
  }

  /**
   * 保证目录是以'/'为最后结束符的
   *@param adir 目录
   * @return 转换后的目录
   */
  public static String todir(String adir) {
    int n = adir != null ? adir.length() : 0;
    if (n < 1)
      return "/";
    adir = adir.replace('\\', '/');
    // "C:\x" gives "C:/x/", and null or "" gives "/".
    if (adir.charAt(n - 1) != '/')
      adir += "/";
    return adir;
  }

  /**
   * 将Exception /字符串写入到文件中,用于调试信息
   *
   * @param e 异常信息
   */
  public static void toLOGFile0(Object e) {
    if (e == null)
      return;
    boolean bn = e instanceof Throwable;
    // When USEBROWSER is true nothing is written to file, only to the console.
    if (USEBROWSER) {
      if (bn)
        ((Throwable) e).printStackTrace();
      else
        System.out.println(e);
    } else {
      try {
        String ifile = null;
        if (flog == null) {
          String adir = ROOTDIR;
          if (adir == null)
            adir = "";
          String head = adir + "cerror", fnm;
          long min = 0, dm;
          // 选用不存在的或最早修改的日志文件
          for (int i = 0; i < 10; i++) {
            fnm = head + i + ".log";
            File f = new File(fnm);
            if (!f.exists()) {
              ifile = fnm;
              break;
            }
            dm = f.lastModified();
            if (min < 1 || dm < min) {
              min = dm;
              ifile = fnm;
            }
          }
          flog = new FileOutputStream(ifile, false);
        }
        ifile = bn ? traceException0((Throwable) e) : e.toString();
        flog.write(ifile.getBytes());
        flog.flush();
      } catch (Exception ex) {}
    }
  }

  /**
   * 截取异常的例外
   *
   * @param e 异常
   * @return 例外文本
   */
  public static String traceException0(Throwable e) {
    StringWriter txt = new StringWriter();
    PrintWriter printwriter = new PrintWriter(txt);
    // Failures from reflective calls such as invokeClass are unwrapped one level so the real cause
    // is printed.
    if (e instanceof InvocationTargetException)
      e = ((InvocationTargetException) e).getTargetException();
    e.printStackTrace(printwriter);
    printwriter.close();
    return txt.toString();
  }

  /**
   * 去除层级编码末尾成对的补零字符
   *
   * @param oid 层级编码
   * @return 去除后的编码
   */
  public static String trimLevel(String oid) {
    char[] cks;
    // Trimming only happens when leveladd0 is set. Otherwise, and for strings shorter than 2, oid
    // is returned as is.
    int i = leveladd0 ? (oid != null ? oid.length() : 0) : 1;
    if (i < 2)
      return oid;
    cks = oid.toCharArray();
    i--;
    boolean isno = false;
    // Trailing chars below '1' are dropped in pairs, and an odd count keeps one. "1200" gives
    // "12", "12000" gives "120", "000" gives "0", and "0000" gives null.
    for (; i >= 0; i--) {
      if (cks[i] >= '1')
        break;
      isno = !isno;
    }
    if (isno)
      i++;
    if (i >= oid.length() - 1)
      return oid;
    return i < 0 ? null : oid.substring(0, i + 1);
  }

  /**
   * 保存目标信息
   *
   * @param stream 保存的流，可以是ByteArrayOutputStream
   * @param obj 需要保存的文件信息，可以是byte[]/string，或者是其它类型 */
  public static boolean writeFile(OutputStream stream, Object obj) throws IOException {
    return writeFile(stream, obj, null);
  }

  /**
   * 保存目标信息
   *
   * @param stream 保存的流，可以是ByteArrayOutputStream
   * @param obj 需要保存的文件信息，可以是byte[]/string，或者是其它类型
   * @param encoding 编码信息
   */
  public static boolean writeFile(OutputStream stream, Object obj, String encoding) throws IOException {
    if (stream == null)
      return false;
    try {
      if (obj == null)
        return false;
      else if (obj instanceof byte[]) {
        stream.write((byte[]) obj);
      } else if (obj instanceof String) {
        String to = (String) obj;
        if (to.length() > 0) {
          if (encoding == null || encoding.length() < 1)
            stream.write(to.getBytes());
          else
            stream.write(to.getBytes(encoding));
        }
      } else {
        (new ObjectOutputStream(stream)).writeObject(obj);
        stream.flush();
      }
    } finally {
      // The stream is always closed, even when obj is null and false is returned. An empty String
      // writes nothing and still returns true.
      closeOutputStream(stream);
    }
    return true;
  }

  /**
   * String 内容/byte[] 作为写文件信息监听
   *
   * @param txtPAD 文件名
   * @param obj 需要保存的信息，可以是byte[]/string，或者是其它类型
   * @return 写文件是否成功
   */
  public static boolean writeFile(String txtPAD, Object obj) throws Exception {
    return writeFile(txtPAD, obj, null);
  }

  /**
   * String 内容/byte[] 作为写文件信息监听
   *
   * @param txtPAD 文件名
   * @param obj 需要保存的信息，可以是byte[]/string，或者是其它类型
   * @param encoding 编码信息
   */
  public static boolean writeFile(String txtPAD, Object obj, String encoding) throws Exception {
    if (!checkWrite(txtPAD))
      return false;
    // checkWrite first creates missing directories or removes a read-only file, and the
    // FileOutputStream then truncates the file.
    return writeFile(new FileOutputStream(txtPAD), obj, encoding);
  }

  /**
   * 核查编码信息
   * @param txtPAD 字符串
   * @param udsymbol 附加的特殊字符
   * @return 第一个不合格字符的位置，全部合格返回-1，空串返回0
   */
  public static int xuncode(String txtPAD, String udsymbol) {
    int n = txtPAD != null ? txtPAD.length() : 0;
    // Empty or null returns 0, not -1, so isCode("") is false. Only ASCII letters and digits plus
    // udsymbol pass.
    if (n < 1)
      return 0;
    char c;
    char[] ics = txtPAD.toCharArray();
    boolean isCOM = udsymbol != null && udsymbol.length() > 0;
    for (int i = 0; i < n; i++) {
      c = ics[i];
      if (!(c >= '0' && c <= '9') && !(c >= 'A' && c <= 'Z') && !(c >= 'a' && c <= 'z')
          && !(isCOM && udsymbol.indexOf(c) >= 0)) {
        return i;
      }
    }
    return -1;
  }

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException ex) {
      // Turns the checked exception into an Error so callers need no try.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}

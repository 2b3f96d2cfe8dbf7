/*
 * Collects static helpers: decoding bytes that may start with a language marker, splitting strings
 * on a separator while keeping quoted or bracketed parts intact, and parsing name=value strings.
 * It also does wildcard matching, line-break compaction, file copying, database type codes and
 * posting a SOAP request. The codec, encryption and toTran methods pass straight through to
 * PToolCodec. byteToString relies on calcBytesLang to find the marker. divide relies on nextQuote
 * and nextBarcket, which append to the shared buffer and return the index where scanning stopped.
 * isStrLike cuts the pattern into literal runs and hands each run to subStrLike with the wildcards
 * that preceded it.
 */
package inet.cb;

import inet.HVector;
import inet.Inet;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * 说明: 该类用来实现基本的功能方法集
 */
public class PTool extends Inet{

	/**
	 * 将字节流转换成字符串
	 * @param bytes 字节数组
	 * @param len 要转换的字节长度
	 * @param enc 编码方式，如果为null，表示使用默认的编码方式；字节前带有语言标志时由语言码决定
	 * @param retLoc true表示返回"语言码[char 31]内容";false表示直接返回内容
	 * @param convert true表示按语言码对结果再做转换
	 * @return String 字符串
	 */
	public static String byteToString(byte[] bytes,int len,String enc,boolean retLoc,boolean convert) {
		if(len<1) return null;

		String loc=null;
		int head=0;
		// Only inputs longer than six bytes are checked for a marker. For "<!-en-!> hi",
		// calcBytesLang returns "en#9", so loc is "en" and head is 9.
		if (len>6){
			String sign=calcBytesLang(bytes,len);
			if(sign!=null && sign.length()>0){
				int pos=sign.indexOf('#');
				head=Integer.parseInt(sign.substring(pos+1),10);
				if(head>=len) return null;

				loc=sign.substring(0,pos);
				enc=enclangloc(loc);
				// len now counts only the content bytes that follow head.
				len-=head;
			}
		}

		String ret;
		if(enc==null){
			ret=new String(bytes,head,len);
		}else{
			ret=encString(bytes,head,len,enc);
			// Conversion by language code happens only on the encoding path and never when the
			// platform default charset is used.
			if(convert) ret=InetC.converloc(ret,loc,false);
		}
		// The code and the 0x1F separator are prefixed only when a marker was found.
		return (retLoc && loc!=null)?loc+'\u001f'+ret:ret;
	}

	/**
	 * 将字节流转换成字符串
	 * @param bytes :字节数组
	 * @param enc :编码方式，如果为null，表示使用默认的编码方式
	 * @param retLoc :true表示返回"语言码[char 31]内容";false表示直接返回内容
	 * @param convLoc :true表示按语言码对结果再做转换
	 * @return String :字符串
	 */
	public static String byteToString(byte[] bytes,String enc,boolean retLoc,boolean convLoc){
		int len=(bytes==null)?0:bytes.length;
		return (len<1)?null:byteToString(bytes,len,enc,retLoc,convLoc);
	}

	/**
	 * 计算字节数组开头的语言标志，形式为"<!-语言码-!>"，结束标志须在前32个字节内
	 * @param bytes 字节数组
	 * @param len 要转换的字节长度
	 * @return 语言码+'#'+内容起始偏移(跳过标志后的空白字符)；不存在语言标志时返回null
	 */
	public static String calcBytesLang(byte[] bytes,int len){
		if(len<1) return null;

		String tar="<!-";
		int total,start;
		if(len<6) return null;

		for(start=0;start<3;start++){
			if(bytes[start]!=tar.charAt(start)) return null;
		}

		tar="-!>";
		char findder=tar.charAt(0);
		total=(len<32)?len:32;
		int pos,i,j;
		// The search for "-!>" starts at index 4, so the code is at least one byte long, and the
		// whole end marker must lie within the first 32 bytes.
		for(i=start+1;i<total;){
			if(findder==bytes[i++]){
				j=i;
				for(pos=1;pos<3;pos++,j++){
					if(j>=total || bytes[j]!=tar.charAt(pos)) break;
				}
				if(pos>=3){
					// Every byte at or below a space, read as unsigned, is skipped, so the offset
					// points at the first non-blank content byte.
					for(pos=j;pos<len && (bytes[pos]&0xff)<=' ';pos++);
					return new String(bytes,start,i-1-start)+'#'+pos;
				}
			}
		}
		return null;
	}
	/**
	*将src文件拷到dst文件中
	*/
	public static void copyFile(String src,String dst) throws IOException{
		// When checkWrite refuses the destination, the method returns without copying and without
		// an error.
		if(!checkWrite(dst)) return;

		FileInputStream fis=null;
		FileOutputStream fos=null;
		byte[] bufin=new byte[4096];
		int length;
		try{
			fis=new FileInputStream(src);
			fos=new FileOutputStream(dst);
			while ((length=fis.read(bufin))!=-1){
				if(length>0) fos.write(bufin,0,length);
			}
		}finally{
			closeOutputStream(fos);
			closeInputStream(fis);
		}
	}

	public static final byte[] decode64(byte[] tar){
		return PToolCodec.decode64(tar);
	}


	public static final byte[] decodebas64(byte[] tar){
		return PToolCodec.decodebas64(tar);
	}


	public static final byte[] decrypt(int key_type,int info_type,
		int cross_len,byte[] tar){
		return PToolCodec.decrypt(key_type,info_type,cross_len,tar);
	}


	public static HVector divide(String toCF,char separator){
		return divide(toCF,separator,false);
	}

	/**
	* 把字符串分割放在列表中
	* @param toCF :要分割的字符串
	* @param separator :分隔符
	* @param adquote :true表示括号内的分隔符不作分割。引号内的分隔符总不作分割
	* @return :分割出来的字符串列表，包括引号；字符串为空时返回null
	*/
	public static HVector divide(String toCF,char separator,boolean adquote){
		if(toCF==null || toCF.length()<1) return null;

		HVector ret=new HVector(16);
		divide(toCF,separator,adquote,ret);
		return ret;
	}

	/**
	* 把字符串分割放在列表中
	* @param toCF :要分割的字符串
	* @param separator :分隔符
	* @param adquote :true表示括号内的分隔符不作分割。引号内的分隔符总不作分割
	* @param ret :存放分割出来的字符串的列表，包括引号
	*/
	public static void divide(String toCF,char separator,boolean adquote,HVector ret){
		char chr='0';
		char str[]=toCF.toCharArray();
		int  size=toCF.length(),i;
		StringBuffer temp=new StringBuffer();

		for(i=0; i<size; i++ ){
			chr=str[i];
			// Each separator ends a token, even an empty one, so "a,,b" gives "a", "" and "b".
			if(chr==separator){
				ret.addElement(temp.toString());
				temp.setLength(0);
			}else if(chr=='"' || chr=='\''){
				// Quoted sections are copied with their quotes, and separators inside them do not
				// split. i comes back at the closing quote, so the loop steps past it.
				i=nextQuote(temp,str,i,size,chr);
			}else if(adquote && (chr=='(' || chr=='[' || chr=='{')){
				i=nextBarcket(temp,str,i,size,chr);
			}else{
				// Outside quotes a backslash is kept together with the next character, so "\,"
				// stays inside the token.
				if(chr=='\\' && ++i<size){
					temp.append(chr);
					chr=str[i];
				}
				temp.append(chr);
			}
		}
		// A trailing separator adds a final empty token, so "a," gives "a" and "".
		if((chr==separator) || temp.length()>0) ret.addElement(temp.toString());
	}

	/**
	 * 将URL串分解到hashtable表中,各项以"&"分隔,"="前为变量名,后为变量值,不含"="或变量名为空的项被忽略
	 * @param toht 存放结果的表
	 * @param source 形如 变量名=变量值&变量名=变量值 的串
	 */
	public static void divideURL(Hashtable toht,String source){
		divideURL(toht,source,true);
	}

	/**
	 * 将URL串分解到hashtable表中,各项以"&"分隔,"="前为变量名,后为变量值,不含"="或变量名为空的项被忽略
	 * @param toht 存放结果的表
	 * @param source 形如 变量名=变量值&变量名=变量值 的串
	 * @param unquote true表示去掉变量值两端成对的引号
	 */
	public static void divideURL(Hashtable toht,String source,boolean unquote){
		HVector ret;
		int pos,size;
		String name,value;
		if(source==null || source.length()<1) return;

		ret=divide(source,'&');
		size=ret.size();
		for(int i=0;i<size;i++){
			source=(String)ret.elementAt(i);
			pos=source.indexOf('=');
			// Items without '=' or with an empty name are dropped, and a later duplicate name
			// overwrites the earlier value.
			if(pos>0){
				value=source.substring(pos+1);
				name=source.substring(0,pos);

				if(unquote && value.length()>1){
					pos=value.length()-1;
					char quote=value.charAt(0);
					if((quote=='\"' || quote=='\'') && value.charAt(pos)==quote){
						value=value.substring(1,pos);
					}
				}
				toht.put(name,value);
			}
		}
	}

	public static final byte[] encode64(byte[] tar){
		return PToolCodec.encode64(tar);
	}


	public static final byte[] encodebas64(byte[] tar){
		return PToolCodec.encodebas64(tar);
	}


	public static final byte[] encrypt(int key_type,int info_type,
		int cross_len,Object tar){
		return PToolCodec.encrypt(key_type,info_type,cross_len,tar);
	}

	/**
	* 判断字符串entire是否符合模式字符串partial
	* 通配符"%"表示零个或多个字符，相当于"*"号；"_"匹配一个字符，相当于"?"号
	* entire串不能有通配符。
	*/
	public static boolean isStrLike(String entire,String partial){
		int partial_len=(partial!=null)?partial.length():0;
		int entire_len=(entire!=null)?entire.length():0;
		// An empty subject never matches, not even the pattern "%".
		if(entire_len<1) return false;

		char tc,target[]=partial.toCharArray();
		char substr[]=new char[64];

		int percentnum=0,ponenum=0,len=0,i;
		boolean match=true;
		for(i=0;i<partial_len;i++){
			tc=target[i];
			if(tc=='%' || tc=='_' || tc=='*' || tc=='?'){
				// Before a new wildcard run, the pending literal is checked with the wildcards
				// counted before it, and the subject shrinks to what remains after the match.
				if(len>0){
					entire=subStrLike(entire,new String(substr,0,len),
						percentnum,ponenum,false);
					if(entire==null){match=false;break;}
					len=ponenum=percentnum=0;
				}
				// Consecutive wildcards are counted, with '*' and '?' acting like '%' and '_', and
				// the first literal after them starts a new run.
				for(;i<partial_len;i++){
					tc=target[i];
					if(tc=='%' || tc=='*') percentnum++;
					else if(tc=='_' || tc=='?') ponenum++;
					else{
						substr[len++]=tc;
						break;
					}
				}
			}else{
				substr[len++]=tc;
			}
		}

		if(match){
			// The last run must use up the whole rest. For "abc.class" with "%.class", one '%'
			// precedes ".class", endsWith succeeds, "" comes back and the match is true.
			entire=subStrLike(entire,new String(substr,0,len),
				percentnum,ponenum,true);
			match=(entire!=null && entire.length()==0);
		}
		return match;
	}
	/**
	* 找出下一个对应正确的括号范围
	*/
	public static int nextBarcket(StringBuffer temp,char str[],
		int pos,int size,char cb){
		int count=0;
		char chr,tb=(cb=='(')?')':(cb=='[')?']':'}';
		temp.append(cb);
		for(++pos;pos<size;pos++){
			chr=str[pos];
			if(chr==tb){
				temp.append(chr);
				// count tracks nested openers of the same kind. The method returns the index of
				// the matching closer, or size if there is none.
				if(--count<0) break;
			}else if(chr=='\'' || chr=='"'){
				// Quoted text inside brackets goes through nextQuote, so brackets within quotes
				// are not counted.
				pos=nextQuote(temp,str,pos,size,chr);
			}else{
				temp.append(chr);
				if(chr==cb) count++;
				else if(chr=='\\' && ++pos<size) temp.append(str[pos]);
			}
		}
		return pos;
	}

	/**
	* 找出下一个和q相同的引号位置，并把引号及其之中的内容存放在temp里
	*/
	public static int nextQuote(StringBuffer temp,char str[],
		int pos,int size,char q){
		char tc;
		temp.append(q);
		for(++pos;pos<size;pos++){
			if((tc=str[pos])==q){
				temp.append(q);
				break;
			}
			// Inside quotes the backslash is dropped: \n, \t and \r become control characters, and
			// any other escaped character, such as the quote, is kept as is.
			if(tc=='\\' && ++pos<size){
				tc=str[pos];
				if(tc=='n') tc='\n';
				else if(tc=='t') tc='\t';
				else if(tc=='r') tc='\r';
			}
			temp.append(tc);
		}
		return pos;
	}
	/**
	* @return 如果partial字符串长度大于entire字符串长度则返回null
	* 否则如果不匹配则返回null,
	* 匹配则返回跳过已匹配部分后剩下的部分。
	*/
	private static String subStrLike(String entire,String partial,
		int percentnum,int ponenum,boolean isFull){
		int max=entire.length()-ponenum;
		int i;

		int partial_len=partial.length();
		if(max<partial_len) return null;
		// Each '_' consumes one leading character, and max is the room left for the literal after
		// those.
		if(ponenum>0) entire=entire.substring(ponenum);
		// With an empty literal and no '%', the remainder is returned, and a full match then needs
		// it to be empty; with a '%', everything is consumed. For "ab" against "a_", "a" leaves
		// "b", and the final call with one '_' returns "", which matches.
		if(partial_len<1) return (percentnum<1)?entire:"";

		// With no '%', the literal must start the remainder, and in full mode it must equal the
		// remainder exactly.
		if(percentnum<1){
			if(isFull)	entire=(max!=partial_len || !entire.equals(partial))?null:"";
			else entire=entire.startsWith(partial)?entire.substring(partial_len):null;
			return entire;
		}

		if(isFull) entire=entire.endsWith(partial)?"":null;
		else{
		    // With a '%' before a non-final literal, its first occurrence is used and matching
		    // continues after it.
		    i=entire.indexOf(partial);
			entire=(i<0)?null:entire.substring(i+partial_len);
		}
		return entire;
	}
	/**
	* 将数据库类型名转换为类型编号，无法识别时为2
	*/
	public static int toDBType(String dbtype){
		int ret;

		if(dbtype==null || dbtype.length()<1) ret=2;
		else{
			dbtype=dbtype.toLowerCase();
			// The five recognized names map to codes 1 to 5 and are compared without regard to
			// case.
			if("mssql".equals(dbtype)) ret=2;
			else if("oracle".equals(dbtype)) ret=1;
			else if("db2".equals(dbtype)) ret=3;
			else if("mysql".equals(dbtype)) ret=4;
			else if("sybase".equals(dbtype)) ret=5;
			else{
				try{
					// Any other value is read as a decimal number, so "7" gives 7, and anything
					// that cannot be parsed falls back to 2.
					ret=Integer.parseInt(dbtype,10);
				}catch(Exception e){ret=2;}
			}
		}
		return ret;
	}

	public static String toTran(String source,
		boolean onoff,int encrytype,int cryptid,int compresstype){
		return PToolCodec.toTran(source,onoff,encrytype,cryptid,compresstype);
	}


	public static String toTran(String source,int compresstype){
		return PToolCodec.toTran(source,compresstype);
	}

	/**
	* 将tar中连续的0x0D、0x0A合并为一个'\n'作为行的分割符
	* 返回去掉多余字符后的有效长度
	*/
	public static int unionLF(byte[] tar){
		int pos,start,size=(tar!=null)?tar.length:0;
		if(size<1) return size;

		for(pos=0;pos<size;pos++){
			if(tar[pos]=='\r' || tar[pos]=='\n'){
				// Each run of CR and LF bytes collapses into one '\n' by shifting the rest left,
				// so "a\r\n\r\nb" becomes "a\nb" with length 3. Bytes past the returned length
				// keep their old values.
				tar[pos]='\n';

				start=pos+1;
				for(pos=start;pos<size;pos++){
					if(tar[pos]!='\r' && tar[pos]!='\n') break;
				}
				if(pos>=size) size=start;
				else if(pos>start){
					System.arraycopy(tar,pos,tar,start,size-pos);
					size-=pos-start;
				}
				// After the loop's increment, scanning resumes past the byte just moved into
				// start, which is known not to be a line break.
				pos=start;
			}
		}
		return size;
	}

    public static byte[] webservice(String url,String data) throws Exception{
		byte[] resp;
		int size=(data==null)?0:data.length();
		// Data shorter than two characters returns null without connecting.
		if(size<2) return null;
		java.net.URL aurl = new java.net.URL(url);

		java.net.URLConnection conn=aurl.openConnection();

		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches(false);
		conn.setRequestProperty("Content-Length",Integer.toString(size));
		conn.setRequestProperty("Content-type","text/xml;charset=UTF-8");
		// The XML body is sent in UTF-8 with a fixed SOAPAction header.
		conn.setRequestProperty("SOAPAction","\"http://tempuri.org/ReadKeyValidate\"");

		conn.connect();
		java.io.OutputStreamWriter out = null;
		try{
			//获取输出流
			out = new java.io.OutputStreamWriter(conn.getOutputStream(),"UTF-8");
			out.write(data);
			out.flush();
		}finally{
			try{out.close();}
			catch(Throwable e){}
		}
		// The raw response bytes are read through InetC.readFull and returned.
		resp=InetC.readFull(conn.getInputStream(),-1);
		return resp;
    }

}

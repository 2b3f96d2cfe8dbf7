/*
 * Builds a jar file from a list of packing commands. makeJar writes the leading rows that contain
 * a colon as the manifest. It then reads each later row either as a '$' setting, which sets the
 * base directory or the allowed subdirectory names, or as a path with a file-name pattern, which
 * it hands to addFiles. addFiles matches directory contents, recursing when asked, and addFile
 * copies each match into an entry after addDir has written entries for its parent directories. The
 * shared includefiles list holds the upper-cased directory names already written, so each
 * directory entry appears once.
 */
package inet.cb;

import inet.HVector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

/*
* 说明: 该类用来实现生成Jar文件
*/
public class JarTool {
	private static final int BUFFER_SIZE=(4096);

	/**
	* 制作Jar文件
	* @param plistener 处理进度监听器，可为null
	* @param jarname 要制作的Jar文件名，相对于rootpath
	* @param rootpath 根路径
	* @param source 打包命令列表：
	* 总行数大于2且首行含':'时，开头连续含':'的行作为META-INF/MANIFEST.MF的内容写入，行首的'#'被去掉；
	* "$路径"设置当前路径(相对于rootpath)；
	* "$(名1;名2)"设置允许进入的子目录名，单独的"$"清除该条件；
	* 其它行为"相对路径/文件名模式"，模式中'-'之前的部分被去掉，并表示同时处理子文件夹。
	* @param case_ true表示把已加入文件的大写路径也记入已加入列表
	*/
	public static void makeJar(IProcessListener plistener,String jarname,String rootpath,
		HVector source,boolean case_) throws Exception{
		int totalnum=(source!=null)?source.size():0;
		if(totalnum<1) return;

		String ext=null;
		FileOutputStream fos=null;
		JarOutputStream jos=null;
		boolean isMETAINF=(totalnum>2);
		// A manifest is written only when there are more than two rows and the first row has a
		// colon after its first character, as in "Manifest-Version: 1.0".
		if(isMETAINF) isMETAINF=(((String)source.elementAt(0)).indexOf(':')>0);
		int startRow=0;
		HVector includefiles=new HVector();
		String jarpath=PTool.makeFileName(rootpath,jarname);
		String path=rootpath;
		// The output jar's path is upper-cased with forward slashes so that addFile can skip the
		// jar itself when a pattern reaches the folder it is being written into.
		String elastpath=jarpath.toUpperCase().replace('\\','/');
		try{
			fos=new FileOutputStream(jarpath);
            jos=new JarOutputStream(fos);

			if(isMETAINF){
				/* 开头含':'的行写入清单文件，行首的'#'去掉 */
				if(plistener!=null) plistener.report_proc("META-INF/MANIFEST.MF");
				JarEntry zentry=new JarEntry("META-INF/MANIFEST.MF");
				zentry.setTime(System.currentTimeMillis());
				jos.putNextEntry(zentry);

				String nstr,str;
				for(;startRow<totalnum;startRow++){
					str=(String)source.elementAt(startRow);
					// The manifest ends at the first row that has no colon past index 0, and
					// startRow is then left on the first command row.
					if(str.indexOf(':')<1) break;
					nstr=(str.charAt(0)!='#')?str:str.substring(1);
					jos.write((nstr+"\r\n").getBytes());
				}

				jos.closeEntry();
				jos.flush();
			}

			for(int row=startRow;row<totalnum;row++){
			File dir=null;
			String name=(String)source.elementAt(row);
			if(name.length()<1) continue;
			if(name.charAt(0)=='$'){
				int leng=name.length()-1;
				if(leng<1) ext=null;
				else if(name.charAt(1)=='(' && name.charAt(leng)==')'){
					ext=name.substring(2,leng);
					ext=ext.toUpperCase();
				}else{
					path=name.substring(1);
					path=PTool.makeFileName(rootpath,path);
					if(path.charAt(path.length()-1)!='/') path=path+"/";
				}
			}else{
				int leng=name.lastIndexOf('/')+1;
				String navi="";	 //导航路径
				if(leng>0){
					navi=name.substring(0,leng);
					name=name.substring(leng);
				}
				// Everything up to and including the first '-' is dropped and turns on recursion.
				// For example, "com/x/-%.class" gives navi "com/x/", the pattern "%.class" and ldd
				// true.
				leng=name.indexOf('-');
				boolean ldd=(leng>-1);
				if(ldd) name=name.substring(leng+1);
				dir=new File(path+navi);
				addFiles(plistener,includefiles,jos,elastpath,dir,navi,ext,ldd,name,case_);
			}
			}
			jos.finish();
		}finally{
			// The finally block repeats finish so the archive is completed even when an entry
			// fails, ignoring any error from it, before the file stream is closed.
			try{jos.finish();}catch(Exception ie){}
			PTool.closeOutputStream(fos);
		}
	}
	/**
	* 为路径中尚未加入的各级目录写入目录条目
	*/
	public static void addDir(JarOutputStream jos,HVector includefiles,
			String path,long time,boolean case_) throws IOException{
		String pstr=path.toUpperCase();
		int pos=path.indexOf('/');
		// For "a/b/C.class" the loop yields "a/" and then "a/b/", and each is written as a
		// zero-size entry only if its upper-cased form is not yet in includefiles.
		for(;pos>0;pos=path.indexOf('/',pos)){
			pos++;
			String iname=pstr.substring(0,pos);
			if(includefiles.indexOf(iname)<0){
				JarEntry zentry=new JarEntry(path.substring(0,pos));
				zentry.setTime(time);
				zentry.setSize(0);
				jos.putNextEntry(zentry);
				jos.closeEntry();
				includefiles.addElement(iname);
			}
		}
		if(case_) includefiles.addElement(pstr);
	}
	/**
	* 添加需要处理的文件或文件夹名
	*/
	public static void addFiles(IProcessListener plistener,HVector includefiles,JarOutputStream jos,String elastpath,File fn,
		String jpath,String extcond,boolean ldd,String name,boolean case_) throws IOException{
		boolean nonamecond=(name==null || name.length()<1);
		if(!nonamecond){
			name=name.toLowerCase();
		}
		if(fn.isFile()){
			String jfn=fn.getName();
			if(nonamecond || PTool.isStrLike(jfn,name))
				addFile(plistener,includefiles,jos,elastpath,fn,jpath+jfn,case_);
		}else{
			File filenames[]=fn.listFiles();
			int howmany=(filenames!=null)?filenames.length:0;
			boolean noexcond=(extcond==null || extcond.length()<1);

			for(int i=0;i<howmany;i++){
				fn=filenames[i];
				String jfn=fn.getName();
				if(fn.isDirectory()){
					// A subdirectory is entered only when recursion is on and either no names are
					// set or its upper-cased name is one of the ';'-separated items. The recursive
					// call passes null, so the name filter applies only to the first level.
					if(ldd && (noexcond || PTool.indexSub(extcond,jfn.toUpperCase(),';',0)>-1))
						addFiles(plistener,includefiles,jos,elastpath,fn,jpath+jfn+"/",
						null,true,name,case_);
				}else if(nonamecond || PTool.isStrLike(jfn.toLowerCase(),name)) addFile(plistener,includefiles,
						jos,elastpath,fn,jpath+jfn,case_);
			}
		}
	}
	/**
	* 添加需要处理的文件名，正在生成的Jar文件本身被跳过
	*/
	private static void addFile(IProcessListener plistener,HVector includefiles,JarOutputStream jos,String elastpath,
		File fn,String jfn,boolean case_) throws IOException{
		if(elastpath!=null && elastpath.equals(fn.getPath().toUpperCase().replace('\\','/')))
			return;

		long time=fn.lastModified();
		// Parent directory entries are written before the file entry and take the file's
		// modification time.
		addDir(jos,includefiles,jfn,time,case_);

		if(plistener!=null) plistener.report_proc(jfn);
        JarEntry zentry=new JarEntry(jfn);
		zentry.setTime(time);
		zentry.setSize(fn.length());
		jos.putNextEntry(zentry);

		FileInputStream fis=null;
		byte[] bufin=new byte[BUFFER_SIZE];
		int length;
		try{
			fis=new FileInputStream(fn);
			while ((length=fis.read(bufin))>0){
				jos.write(bufin,0,length);
			}
			jos.closeEntry();
		}finally{
			try{fis.close();}catch(Exception fe){}
		}
	}
}

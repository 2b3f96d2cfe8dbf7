/*
 * Opens a local file with the desktop's default handler, or a string containing "://" in the
 * browser, and returns false without acting when the Desktop API is unsupported.
 */
package inet.javaver16;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;

public class CLITool16 {
    public static boolean showFile16(String temp_openfile) throws Exception{
    	if(Desktop.isDesktopSupported()){
    		Desktop d=Desktop.getDesktop();
    		if(temp_openfile.indexOf("://")<0){
    			d.open(new File(temp_openfile));
    		}else{
    			d.browse(new URI(temp_openfile));
    		}
    		return true;
    	}else{
    		return false;
    	}
    }
}

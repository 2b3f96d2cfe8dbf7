/*
 * Static helpers that pin a window above others and build a file dialog owned by a given Dialog,
 * each forwarding one AWT call.
 */
package inet.javaver15;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Window;

public class InetC15 {
	public static void setAlwaysOnTop(Window win, boolean flag){
		win.setAlwaysOnTop(flag);
	}
	
	public static FileDialog makeFileDialog(Dialog owner, String title){
		return new FileDialog(owner, title);
	}
}

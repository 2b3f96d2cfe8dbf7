package inet.javaver15;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.Window;

public class InetC15 {
	public static void setAlwaysOnTop(Window invoke, boolean flag){
		invoke.setAlwaysOnTop(flag);
	}
	
	public static FileDialog makeFileDialog(Dialog invoke, String title){
		return new FileDialog(invoke, title);
	}
}

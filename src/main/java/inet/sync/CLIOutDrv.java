/*
 * Downloads one or more ';'-separated driver files, unpacks them where required, then records the
 * driver version in the sync settings and saves them. Without a parent window the download runs at
 * once on the calling thread and errors only go to the log. With a parent, execStart builds a
 * dialog whose first activation starts the download on a new thread. Progress text shown in the
 * dialog's field arrives through the ISyncListener callbacks, and the refresh button starts
 * another attempt. A successful run closes the dialog, while a failed one shows the error and
 * re-enables the button.
 */
package inet.sync;

import inet.cb.InetC;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;

public class CLIOutDrv extends WindowAdapter implements ActionListener, ISyncListener, Runnable {

    private TextField c_msg;
    private Dialog c_dlg;
    private Button bn_ref;
    /**
     * Set once the first activation has started a download, so later activations of the same
     * dialog do not start another; execStart clears it for each new call.
     */
    private boolean b_init;
    /**
     * Mode copied from execStart: 1 puts files in the JRE's lib/ext directory, any other value
     * puts them under InetC.ROOTDIR, and values below 1 also unpack each file.
     */
    private int _cc;
    private String drv_jar;
    private String drv_ver;
    private String drv_key;
    
    public void actionPerformed(ActionEvent v) {
        if(v.getSource()==bn_ref){
            (new Thread(this)).start();
            return ;
        }
    }

    private void download() throws Exception{
    	// For drv_jar "a.jar;b.jar" the first pass finds sepap 5 and takes "a.jar", and the second
    	// starts at offset 6, finds no ';' and takes "b.jar", ending the loop.
    	int cc=_cc,sepap=-1,offset;		
    	String s=drv_jar,name;
		String basedir=cc==1?(InetC.jredir+"lib/ext/"):InetC.ROOTDIR;
		do{
			offset = sepap + 1;
			sepap = s.indexOf(';', offset);
			if (sepap < 0)
				name = offset > 0 ? s.substring(offset) : s;
			else
				name = s.substring(offset, sepap);
			String target=pathInBase(basedir, name);
			BasTool.downLoadFile(target, name,this);//下载驱动文件
			if(cc<1){
				CSync.unpack(target,this);
			}
		}while(sepap>0);
        // The version is recorded only after every file has been fetched; an exception from any
        // file skips this, so the stored version stays unchanged.
        BasTool.setSyncItem(drv_key, drv_ver);//更新配置
        BasTool.savesync();
    }

    /**
     * Returns basedir+name only when the canonical path of that file lies strictly inside the
     * canonical basedir, for example rejecting "../x.jar" or an empty name with an IOException.
     */
    private static String pathInBase(String basedir, String name) throws IOException{
    	String base=new File(basedir).getCanonicalPath();
    	// The trailing separator stops a sibling such as "/opt/libx" from matching base "/opt/lib"
    	// by prefix.
    	if(!base.endsWith(File.separator))base=base+File.separator;
    	String target=new File(basedir+name).getCanonicalPath();
    	if(!target.startsWith(base)||target.length()<=base.length()){
    		throw new IOException("invalid file name: "+name);
    	}
    	return basedir+name;
    }
    
    public void execStart(Window parent,String fn,String ver,String key,int cc) {
    	b_init=false;
		drv_jar=fn;
		drv_ver=ver;
		_cc=cc;
		drv_key=key;
        // With no parent the whole download blocks the caller, and c_msg, bn_ref and c_dlg are
        // neither set nor used.
        if(parent==null){
            try {
            	download();
            } catch (Exception e) {
            	InetC.toLOGFile0(e);
            }
            return;
        }
        Dialog d=InetC.makeDialog(parent, true);
        TextField tf=new TextField();
        d.setLayout(new BorderLayout());
        d.add(c_msg=tf,BorderLayout.CENTER);
        d.add(bn_ref=InetC.createBTN(BasTool.getRes("REFURIBLISH","refurbish"), this),BorderLayout.EAST);
        d.setResizable(false);
        Dimension sd=InetC.getScreenSize();
        Dimension md=new Dimension(400,80);
        d.setSize(md);
        d.setLocation((sd.width-md.width)/2, (sd.height-md.height)/2);
        // Registering this object as window listener is what starts the download, through
        // windowActivated.
        d.addWindowListener(this);
        BasTool.initFont(d);
        c_dlg=d;
    	d.setVisible(true);
    }

    public void out_ctrl(boolean b) {
    }

    public void out_exec(boolean bl, boolean bl1) {
    }

    public void out_info(String s) {
        // c_msg is null until a dialog has been built, so progress messages from a headless
        // download are dropped.
        if(c_msg!=null)c_msg.setText(s);
    }

    public void out_msg(String s) {
        if(c_msg!=null)c_msg.setText(s);
    }

    public void run() {
        // Disabling the button keeps a second thread from being started while this download runs.
        bn_ref.setEnabled(false);
        try{
            download();
        }catch(Exception e){
            c_msg.setText(e.getMessage());
            bn_ref.setEnabled(true);
            return ;
        }
        c_dlg.dispose();
    }

    public void windowActivated(WindowEvent we) {
        if(b_init)return;
        b_init=true;
        (new Thread(this)).start();
    }

    public void windowClosing(WindowEvent v) {
        if(v.getSource()==c_dlg){
        	c_dlg.dispose();
        }
    }

}

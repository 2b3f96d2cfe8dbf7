package inet.cli;

import inet.cb.ITMListener;
import inet.cb.InetC;

/**
 * Builds the popup text from task and message counts.
 */
public class CTMImpl implements ITMListener {
	public static String STRT, STRM;
	private boolean b_T, b_M;
	private CTMPop tmpop;
	static {
		String strsm = (String) CLITool.readPAGE().get("TASKMSG");
		if (strsm == null || strsm.length() < 1) {
			strsm = CLITool.getRes("TASKMSG", "TASK;MSG");
		}
		int dpot = strsm.indexOf(';');
		if (dpot > 0) {
			STRT = strsm.substring(0, dpot);
			STRM = strsm.substring(dpot+1);
		} else {
			STRT = "TASK";
			STRM = "MSG";
		}
	}
	/** task: task count;
	  * msg: low 16 bits and high 16 bits hold two message counts;
	  * isevent: show the popup, otherwise clear it
	 */
 	public void task_msg(int task,int msg,boolean isevent) {
		b_T = (task > 0);
 		String tsk = null;
		if (b_T) {
			tsk = STRT+task;
		}
		// e.g. msg 0x00030002 gives m0 = 2 and m1 = 3, so the text is STRM + "2,3".
		int m0 = msg&0xffff;
		int m1 = (msg>>16)&0xffff;
		b_M = (m0 > 0 || m1 > 0);
		if (b_M) {
			String smsg = STRM;
			if (m0 > 0) {
				smsg += m0;
				if (m1 > 0) {
					smsg += "," + m1;
				}
			} else {
				smsg += m1;
			}
			if (tsk == null) {
				tsk = smsg;
			} else {
				tsk += smsg;
			}
		}
		// With nothing to show, any open popup is cleared.
		if (tsk == null || tsk.length() < 1) {
			if (tmpop != null) {
				tmpop.clearMSG();
			}
			return;
		}
		if (isevent) {
			if (tmpop != null) {
				tmpop.showTMPop(tsk);
			} else {
				tmpop = new CTMPop(this);
				tmpop.showTMPop(tsk);
			}
		} else {
			if (tmpop != null) {
				tmpop.clearMSG();
			}
		}
 	}
	public void threadStop() {
		if (tmpop != null) {
			tmpop.close();
			tmpop = null;
		}
 	}
	/** left: the left half of the popup was clicked;
	  * opens the task view (0) or the message view (1) */
	public void show_pop(boolean left) {
		// The task view opens when tasks exist and either the left half was clicked or there are
		// no messages.
		InetC.showtaskmsg(b_T && (left || !b_M) ?0 :1);
	}
}

/*
 * Supplies an applet with its code base, document base, parameters and context instead of a
 * browser doing so. The three setters must be called before the applet reads the values, since
 * each getter returns whatever is stored at that moment, null if unset. The context is the
 * AppContext given to the constructor, and the stub always reports itself active and ignores
 * resize requests.
 */
package inet.sync;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.Hashtable;

public class AppStub implements AppletStub {

    /**
     * Null until setCodeBase is called.
     */
    private URL              urlCodeBase;

    /**
     * Null until setDocumentBase is called.
     */
    private URL              urlDocBase;

    /** 存储app的参数字符串 */
    private Hashtable        params;

    /** 保存context的变量实例 */
    private AppContext       c_appc;

    /**
     * appstub的构造函数
     * @param c
     */
    public AppStub(AppContext c){
        c_appc = c;
    }

    /* (non-Javadoc)
     * @see java.applet.AppletStub#appletResize(int, int)
     */
    @Override
    public void appletResize(int iw, int ih) {
    }

    /* (non-Javadoc)
     * @see java.applet.AppletStub#getAppletContext()
     */
    @Override
    public AppletContext getAppletContext() {
        return c_appc;
    }

    /* (non-Javadoc)
     * @see java.applet.AppletStub#getCodeBase()
     */
    @Override
    public URL getCodeBase() {
        return urlCodeBase;
    }

    /* (non-Javadoc)
     * @see java.applet.AppletStub#getDocumentBase()
     */
    @Override
    public URL getDocumentBase() {
        return urlDocBase;
    }

    /* (non-Javadoc)
     * @see java.applet.AppletStub#getParameter(java.lang.String)
     */
    @Override
    public String getParameter(String key) {
        // Without a parameter table every lookup yields null, the same answer as for a missing
        // key.
        if (params == null) {
            return null;
        } else {
            return (String) params.get(key);
        }
    }

    /* (non-Javadoc)
     * @see java.applet.AppletStub#isActive()
     */
    @Override
    public boolean isActive() {
        return true;
    }

    public void setCodeBase(URL u) {
        urlCodeBase = u;
    }

    public void setDocumentBase(URL u) {
        urlDocBase = u;
    }

    public void setParams(Hashtable hashtable) {
        params = hashtable;
    }

}

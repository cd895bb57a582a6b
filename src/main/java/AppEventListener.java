/**********************************************************************
 * User interface event listener interface
 *********************************************************************/
public interface AppEventListener {
    /*****************************************************************************
     * On event callback that gives a payload based on the UpdateEvent type
     ****************************************************************************/
    public void onEvent(UpdateEvent e);
}

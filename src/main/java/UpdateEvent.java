/*
 * Message handed to listeners: a DataType tag, up to three payloads, and optional list and map
 * data.
 */
import java.util.Map;
import java.util.Vector;

public final class UpdateEvent {

	public DataType type;
	public Object payload = null;
	public Object payload2 = null;
	public Object payload3 = null;
	public Vector listData;
	public Map mapData;	
}

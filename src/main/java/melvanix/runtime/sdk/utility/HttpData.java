/*
 * Holds an HTTP response body together with its cookie and header tables.
 */
package melvanix.runtime.sdk.utility;

import java.util.Hashtable;

public class HttpData {
    public String content;
    public Hashtable cookies = new Hashtable();//数据类型是 "键/值"对（Key/Value）的集合。
    public Hashtable headers = new Hashtable();
}

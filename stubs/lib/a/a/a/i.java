// Stand-in for the XML-RPC client's error (aXMLRPC's XMLRPCException under a short name).
package a.a.a;

public class i extends Exception {
    public i(String message, Throwable cause) {
        super(message, cause);
    }
}

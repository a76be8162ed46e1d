// Stand-in for the XML-RPC client's server fault (aXMLRPC's XMLRPCServerException under a short name).
package a.a.a;

public class k extends Exception {
    public k(String message, Throwable cause) {
        super(message, cause);
    }
}

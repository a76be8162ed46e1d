// Stand-in for the XML-RPC client's callback (aXMLRPC's XMLRPCCallback under a short name).
package a.a.a;

public interface e {
    void a(long id, Object result);

    void a(long id, i error);

    void a(long id, k error);
}

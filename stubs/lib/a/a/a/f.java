// Stand-in for the XML-RPC client under a short name: hands on to aXMLRPC's XMLRPCClient.
package a.a.a;

import de.timroes.axmlrpc.XMLRPCCallback;
import de.timroes.axmlrpc.XMLRPCClient;
import de.timroes.axmlrpc.XMLRPCException;
import de.timroes.axmlrpc.XMLRPCServerException;

import java.net.URL;

public class f {
    private final XMLRPCClient client;

    public f(URL url) {
        client = new XMLRPCClient(url);
    }

    public long a(final e callback, String method, Object... params) {
        return client.callAsync(new XMLRPCCallback() {
            @Override
            public void onResponse(long id, Object result) {
                callback.a(id, result);
            }

            @Override
            public void onError(long id, XMLRPCException error) {
                callback.a(id, new i(error.getMessage(), error));
            }

            @Override
            public void onServerError(long id, XMLRPCServerException error) {
                callback.a(id, new k(error.getMessage(), error));
            }
        }, method, params);
    }
}

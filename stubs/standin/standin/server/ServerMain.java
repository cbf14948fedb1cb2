/** Starts the social API stand-in and the outside services' replacement for manual runs. */
package standin.server;

import java.nio.file.Path;

public final class ServerMain {
    public static void main(String[] args) throws Exception {
        ApiServer api = ApiServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        OutsideServices.start(443, Path.of("target/standin-tls.p12"));
        System.out.println(api.url());
    }
}

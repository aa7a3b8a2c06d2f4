/*
 * Runs SocketClient against a one-shot loopback line server on a background thread, and expects
 * the reply line at the parser and status 1 after connecting, then 2 once the server has gone.
 * Blocking queues carry the callback values to the test thread, and five-second polls make a
 * missing callback fail rather than hang.
 */
package com.youzan.mobile.zanim.socket;

import com.youzan.mobile.zanim.command.MessageCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SocketClientTest {

    @Test
    public void sendsALineParsesTheReplyAndReportsTheServerGoingAway() throws Exception {
        BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free port, which is read back through getLocalPort.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // A line server: answers one line, then goes away.
            Thread lineServer = new Thread(() -> {
                try (Socket s = server.accept()) {
                    String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                    OutputStream out = s.getOutputStream();
                    out.write(("ack " + line + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                } catch (Exception e) {
                    // This only ends the server thread, so the test sees such a failure as a null
                    // poll result and a failed assertion.
                    throw new IllegalStateException(e);
                }
            });
            lineServer.start();

            SocketClient client = new SocketClient();
            client.setListener(statuses::add);
            client.addParser(lines::add);
            client.connect("127.0.0.1", server.getLocalPort());
            assertTrue(client.isConnected());
            assertEquals(Integer.valueOf(1), statuses.poll(5, TimeUnit.SECONDS));

            // The trailing newline lets the server's readLine return, and the non-ASCII text
            // checks UTF-8 in both directions.
            client.send((new MessageCommand("你好 hello").getText() + "\n").getBytes(StandardCharsets.UTF_8));
            assertEquals("ack 你好 hello", lines.poll(5, TimeUnit.SECONDS));
            // The server's try-with-resources has closed the socket by now.
            assertEquals(Integer.valueOf(2), statuses.poll(5, TimeUnit.SECONDS));
            client.close();
            lineServer.join(5000);
        }
    }
}

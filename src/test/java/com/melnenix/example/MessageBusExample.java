package com.melnenix.example;

import com.melnenix.msgbus.HandlingException;
import com.melnenix.msgbus.JsonMessageSerializer;
import com.melnenix.msgbus.SimpleHandlerRegistry;
import com.melnenix.msgbus.SimpleMessageListener;
import com.melnenix.msgbus.filter.HttpServletResponseFilterFactory;
import com.melnenix.msgbus.http.HttpHeaders;
import com.melnenix.msgbus.intf.Message;
import com.melnenix.msgbus.intf.MessageHandler;
import com.melnenix.msgbus.msg.HandlingErrorMessage;
import com.melnenix.msgbus.msg.HandlingSuccessMessage;
import com.melnenix.msgbus.sender.AbstractHttpMessageSender;
import com.melnenix.msgbus.sender.LocalMessageSender;
import com.melnenix.msgbus.servlet.AbstractHttpMessageListener;
import com.melnenix.sync.common.msg.DtoMessage;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

/**
 * The library's example: the caller's part of sending a DtoMessage in process, then over HTTP to a
 * listener hosted in Jetty, signed, compressed and logged.
 */
public class MessageBusExample {

    public static final String SIGNATURE_ALGORITHM = "SHA256withECDSA";

    /** Takes DtoMessages whose DTO type the subclass names. */
    public abstract static class DtoListener<T> extends AbstractHttpMessageListener<DtoMessage<T>> {
        private static final long serialVersionUID = 1L;
    }

    /** Accepts a Person of age 0 or more and rejects any other. */
    public static class PersonListener extends DtoListener<Person> {
        private static final long serialVersionUID = 1L;
        private final PublicKey senderKey;

        public PersonListener(PublicKey senderKey) {
            this.senderKey = senderKey;
            setSerializer(new JsonMessageSerializer());
            setCompressionThreshold(64);
        }

        @Override
        protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
            req.setAttribute(SENDER_PUBLIC_KEY, senderKey);
            super.doPost(req, resp);
        }

        @Override
        public void handle(DtoMessage<Person> msg, HttpServletResponse resp) throws HandlingException {
            Person person = msg.getDTO();
            if (person.age < 0) {
                throw new HandlingException("Age of " + person.name + " must not be negative");
            }
            try {
                OutputStream out = new HttpServletResponseFilterFactory(resp).getOutputStream();
                serializer.serialize(new HandlingSuccessMessage(), out);
                out.close();
            } catch (IOException e) {
                throw new HandlingException("Cannot answer", e);
            }
        }
    }

    /** JSON whose mapper knows the Person DTO, so that a reply carrying one can be read. */
    public static class PersonJsonSerializer extends JsonMessageSerializer {
        public PersonJsonSerializer() {
            jsonSerializer.mapper.registerSubtypes(Person.class);
        }
    }

    /** Sends Persons and keeps the last reply. */
    public static class PersonSender extends AbstractHttpMessageSender<DtoMessage<Person>, Message<?>> {
        public Message<?> reply;

        public PersonSender(URL location, KeyPair keys) throws Exception {
            setServerLocation(location);
            setSerializer(new PersonJsonSerializer());
            setDoCompress(true);
            setCompressionThreshold(64);
            setDoSign(true);
            setPrivateKey(keys.getPrivate());
            setSignature(Signature.getInstance(SIGNATURE_ALGORITHM));
        }

        public Message<?> send(Person person) throws Exception {
            DtoMessage<Person> msg = new DtoMessage<Person>();
            msg.setDTO(person);
            sendMessage(msg, Collections.singletonMap(HttpHeaders.SIGNATURE_ALGORITHM, SIGNATURE_ALGORITHM));
            return reply;
        }

        @Override
        public void handle(Message<?> msg) {
            reply = msg;
        }

        @Override
        public boolean doesHandle(Message<?> msg) {
            return true;
        }
    }

    /** Hosts the listener on a free localhost port; stop the server when done. */
    public static Server startServer(AbstractHttpMessageListener<?> listener) throws Exception {
        Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
        ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(listener), "/persons");
        server.setHandler(context);
        server.start();
        return server;
    }

    public static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        return generator.generateKeyPair();
    }

    public static URL locationOf(Server server) throws Exception {
        return new URL("http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/persons");
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void main(String[] args) throws Exception {
        MessageHandler<DtoMessage<Person>> printer = new MessageHandler<DtoMessage<Person>>() {
            @Override
            public void handle(DtoMessage<Person> msg) {
                System.out.println("In process: received " + msg.getDTO().name);
            }

            @Override
            public boolean doesHandle(DtoMessage<Person> msg) {
                return true;
            }
        };
        SimpleHandlerRegistry registry = new SimpleHandlerRegistry();
        registry.setHandlers((Map)Collections.singletonMap(DtoMessage.class, (Set)Collections.singleton(printer)));
        SimpleMessageListener<DtoMessage<Person>> localListener = new SimpleMessageListener<DtoMessage<Person>>();
        localListener.setHandlerRegistry(registry);
        LocalMessageSender<DtoMessage<Person>> localSender = new LocalMessageSender<DtoMessage<Person>>();
        localSender.setSink(localListener);
        DtoMessage<Person> local = new DtoMessage<Person>();
        local.setDTO(new Person("Ada", 36));
        localSender.sendMessage(local);

        KeyPair keys = newKeys();
        Server server = startServer(new PersonListener(keys.getPublic()));
        try {
            PersonSender sender = new PersonSender(locationOf(server), keys);
            sender.setDoLogMessages(true);
            System.out.println("Over HTTP, Ada: " + sender.send(new Person("Ada", 36)).getClass().getSimpleName());
            Message<?> reply = sender.send(new Person("Bob", -1));
            System.out.println("Over HTTP, Bob: " + reply.getClass().getSimpleName() + ": "
                + ((HandlingErrorMessage<?>)reply).getHandlingException().getMessage());
        } finally {
            server.stop();
        }
    }
}

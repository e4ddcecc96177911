package com.melnenix.sync.common.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnenix.sync.common.DtoBuilderClientConfig;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class ClientConfigTest {

    @Test
    public void aCompleteConfigurationValidates() {
        HttpSyncClientConfig config = new HttpSyncClientConfig();
        config.setClientId("client-7");
        config.setClientNodeId("node-1");
        config.setPort(8080);
        config.setApplicationName("shop");
        config.setApplicationVersion("");
        config.setClassToServlet(Collections.singletonMap("com.example.Order", "/orders"));
        config.setMessageSerializerClassName("com.melnenix.msgbus.JsonMessageSerializer");
        config.setProtocol("HTTPS");
        assertTrue(config.validate());
    }

    @Test
    public void anEmptyConfigurationListsEveryMissingSettingInOneEntry() {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            HttpSyncClientConfig.main(new String[0]);
            HttpSyncClientConfig config = new HttpSyncClientConfig();
            config.setProtocol("ftp");
            assertFalse(config.validate());
        } finally {
            System.setErr(err);
        }
        String[] entries = log.toString().split("Configuration error \\[UNKNOWN_CLIENT:UNKNOWN_NODE\\]");
        assertEquals(3, entries.length);
        assertEquals(7, entries[1].split("Must provide").length - 1);
        assertTrue(entries[2].contains("Must provide a valid protocol.  Acceptable values are: [http,https]. Current value:[ftp]"));
    }

    @Test
    public void channelAndBuilderSettingsAnswerPerDto() {
        HttpSyncClientConfig config = new HttpSyncClientConfig();
        config.setChannelSelection(Collections.singletonMap("Order", "fast"));
        assertEquals("fast", config.getChannelForDto("Order"));
        assertNull(config.getChannelForDto("Invoice"));

        DtoBuilderClientConfig builder = new DtoBuilderClientConfig();
        Map<String, String> orderSettings = Collections.singletonMap("filter", "open");
        builder.setConfiguration(Collections.singletonMap("Order", orderSettings));
        assertEquals("open", builder.getConfiguration("Order").get("filter"));
        assertTrue(builder.getConfiguration("Invoice").isEmpty());
    }
}

package com.melnenix.msgbus;

import com.melnenix.msgbus.intf.Serializer;
import com.thoughtworks.xstream.XStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class XStreamSerializer<T>
implements
    Serializer<T>
{
    private static final XStream XSTREAM = new XStream();
    static
    {
        // Besides XStream's default types, only the message bus's own and those a caller allows are read
        allowPackages("com.melnenix");
    }
    private String encoding = "UTF8";

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public T deserialize (InputStream is) throws IOException, ClassNotFoundException
    {
        return (T)XSTREAM.fromXML(getReader(is));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void serialize (T obj, OutputStream os) throws IOException
    {
        XSTREAM.toXML(obj, getWriter(os));
        os.flush();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMimeType ()
    {
        return "application/xml";
    }

    /**
     * Lets every XStreamSerializer read the types of these packages and their subpackages.
     * @param packageNames the names of the packages, such as those of a caller's DTOs
     */
    public static void allowPackages (String... packageNames)
    {
        for ( String packageName : packageNames )
        {
            XSTREAM.allowTypesByWildcard(new String[]{ packageName + ".**" });
        }
    }

    private Writer getWriter (OutputStream os) throws IOException
    {
        return new OutputStreamWriter(os, this.encoding);
    }

    private Reader getReader (InputStream is) throws IOException
    {
        return new InputStreamReader(is, this.encoding);
    }

    /**
     * @return the encoding
     */
    public String getEncoding ()
    {
        return encoding;
    }

    /**
     * @param encoding the encoding to set
     */
    public void setEncoding (String encoding)
    {
        this.encoding = encoding;
    }
}

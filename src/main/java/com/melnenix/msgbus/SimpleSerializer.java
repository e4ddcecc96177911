package com.melnenix.msgbus;

import com.melnenix.msgbus.intf.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class SimpleSerializer<T> implements Serializer<T>
{
    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public T deserialize (InputStream ois) throws IOException, ClassNotFoundException
    {
        ObjectInputStream os = new ObjectInputStream(ois);
        return (T) os.readObject();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void serialize (T obj, OutputStream os) throws IOException
    {
        ObjectOutputStream oos = new ObjectOutputStream(os);
        oos.writeObject(obj);
        oos.flush();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getMimeType ()
    {
        return "application/java-serialized-object";
    }
}

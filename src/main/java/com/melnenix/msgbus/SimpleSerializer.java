package com.melnenix.msgbus;

import com.melnenix.msgbus.intf.Serializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleSerializer<T> implements Serializer<T>
{
    // Besides primitives, only the JDK's basic types and exceptions, the message bus's own and those a caller allows are read
    private static final Set<String> ALLOWED_PACKAGES = new CopyOnWriteArraySet<String>(
            Arrays.asList("java.lang", "java.util", "java.math", "java.time", "com.melnenix"));

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public T deserialize (InputStream is) throws IOException, ClassNotFoundException
    {
        ObjectInputStream ois = new ObjectInputStream(is)
        {
            @Override
            protected Class<?> resolveClass (ObjectStreamClass desc) throws IOException, ClassNotFoundException
            {
                String name = desc.getName();
                if ( !name.matches("\\[+[ZBCSIJFD]") && !isAllowed(name.replaceFirst("^\\[+L", ""))
                        && !(name.matches("javax?\\..*") && Throwable.class.isAssignableFrom(super.resolveClass(desc))) )
                {
                    throw new InvalidClassException(desc.getName(), "type not allowed");
                }
                return super.resolveClass(desc);
            }
        };
        return (T) ois.readObject();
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

    /**
     * Lets every SimpleSerializer read the types of these packages and their subpackages.
     * @param packageNames the names of the packages, such as those of a caller's DTOs
     */
    public static void allowPackages (String... packageNames)
    {
        ALLOWED_PACKAGES.addAll(Arrays.asList(packageNames));
    }

    private static boolean isAllowed (String className)
    {
        for ( String packageName : ALLOWED_PACKAGES )
        {
            if ( className.startsWith(packageName + ".") )
            {
                return true;
            }
        }
        return false;
    }
}

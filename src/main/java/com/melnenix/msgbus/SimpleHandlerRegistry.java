/*
 * Keeps a map from each message class to its handler set, and answers which handlers apply to a
 * message by walking its superclass chain. getAllHandlers caches its result per class in a second
 * map. put, remove, clear, putAll and setHandlers all empty that cache, so the next lookup
 * rebuilds from the current mappings. Both maps are concurrent, and the bulk loaders are
 * synchronized.
 */
package com.melnenix.msgbus;

import com.melnenix.msgbus.intf.HandlerRegistry;
import com.melnenix.msgbus.intf.Message;
import com.melnenix.msgbus.intf.MessageHandler;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SimpleHandlerRegistry
implements
    HandlerRegistry
{
    /**
     * Explicit mappings as registered; the Map methods delegate here.
     */
    private Map<Class<? extends Message<?>>, Set<MessageHandler<?>>> registry = new ConcurrentHashMap<Class<? extends Message<?>>, Set<MessageHandler<?>>>();
    /**
     * Cache of getAllHandlers results, keyed by the requested class and holding unmodifiable
     * merged sets.
     */
    private final Map<Class<? extends Message>, Set<MessageHandler<?>>> hierarchicalRegistry = new ConcurrentHashMap<Class<? extends Message>, Set<MessageHandler<?>>>();

    public SimpleHandlerRegistry () {}

    public SimpleHandlerRegistry (Map<Class<? extends Message<?>>, Set<MessageHandler<?>>> handlerConfig)
    {
        buildRegistry(handlerConfig);
    }

    @Override
    public synchronized void setHandlers (Map<Class<? extends Message<?>>, Set<MessageHandler<?>>> h)
    {
        // Adds or replaces entries for the given classes; classes absent from the map keep their
        // existing handlers.
        buildRegistry(h);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int size ()
    {
        return registry.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEmpty ()
    {
        return registry.isEmpty();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsKey (Object key)
    {
        return registry.containsKey(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsValue (Object value)
    {
        return registry.containsValue(value);
    }

    @Override
    public Set<MessageHandler<?>> get (Object key)
    {
        return registry.get(key);
    }

    /**
     * Starting at the specified class, traverses up the class hierarchy, collecting a list of
     * all handlers that may apply to this message.
     * {@inheritDoc}
     */
    @Override
    public Set<MessageHandler<?>> getAllHandlers (Class<? extends Message> msgClass)
    {
        if ( msgClass == null )
        {
            return null;
        }
        if ( hierarchicalRegistry.containsKey( msgClass ) )
        {
            return hierarchicalRegistry.get( msgClass );
        }

        // Get all the handlers (traversing the type hierarchy, as necessary)
        Class<Message> msgBaseClass = Message.class;
        Class<?> currentClass = msgClass;
        // Used only to size the merged set; the loop fetches this class's handlers again on its
        // first pass.
        Set<MessageHandler<?>> explicitMappings = get( msgClass );
        Set<MessageHandler<?>> fullListing = new HashSet<MessageHandler<?>>( explicitMappings != null ? explicitMappings.size() : 0 );

        // Example: for B extends A, where A implements Message and extends Object, the loop
        // collects the handlers of B, then of A, and stops at Object. Only classes on the
        // superclass chain are looked up, so handlers registered under an interface are not
        // collected.
        do
        {
            Set<MessageHandler<?>> moreHandlers = get( currentClass );
            if ( moreHandlers != null )
            {
                fullListing.addAll(moreHandlers);
            }
            currentClass = currentClass.getSuperclass();
        }
        while(msgBaseClass.isAssignableFrom(currentClass));

        // Made unmodifiable because the same cached set is returned to every caller asking for
        // this class.
        fullListing = Collections.unmodifiableSet( fullListing );

        // Cache the results
        hierarchicalRegistry.put( msgClass, fullListing );

        return fullListing;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<MessageHandler<?>> put (Class<? extends Message<?>> key, Set<MessageHandler<?>> value)
    {
        Set<MessageHandler<?>> retObj = registry.put(key, value);
        // A mapping change can alter the merged set of any subclass, so the whole cache is dropped
        // rather than single entries.
        hierarchicalRegistry.clear();
        return retObj;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<MessageHandler<?>> remove (Object key)
    {
        hierarchicalRegistry.clear();
        return registry.remove(key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void putAll (Map<? extends Class<? extends Message<?>>, ? extends Set<MessageHandler<?>>> m)
    {
        buildRegistry(m);
    }

    private final synchronized void buildRegistry (Map<? extends Class<? extends Message<?>>, ? extends Set<MessageHandler<?>>> m)
    {
        for (Map.Entry<? extends Class<? extends Message<?>>, ? extends Set<MessageHandler<?>>> entry : m.entrySet())
        {
            // Each set is wrapped as an unmodifiable view, so changes the caller later makes to
            // its own set still show through.
            registry.put( entry.getKey(), Collections.unmodifiableSet( entry.getValue() ) );
        }
        hierarchicalRegistry.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear ()
    {
        hierarchicalRegistry.clear();
        registry.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Class<? extends Message<?>>> keySet ()
    {
        return registry.keySet();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<Set<MessageHandler<?>>> values ()
    {
        return registry.values();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Map.Entry<Class<? extends Message<?>>, Set<MessageHandler<?>>>> entrySet ()
    {
        return registry.entrySet();
    }
}

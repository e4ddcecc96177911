/*
 * Reads and writes arbitrary objects as JSON through one Jackson ObjectMapper. Both constructors
 * register the default mix-ins on the mapper, so a mapper passed in is altered too. The default
 * mapper leaves the caller's streams open and maps fields of any visibility instead of getters and
 * setters. Reads build a Jackson JavaType from the expected class and, when given, its type
 * arguments, and pass it to a reader.
 */
package com.melnenix.msgbus;

import com.melnenix.msgbus.intf.TypeAwareSerializer;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class JsonSerializer<T>
implements
    TypeAwareSerializer<T>
{
    private static class DefaultMixIns
    {
        /**
         * Applied to Map targets: no type id is written or expected, and an abstract Map target is
         * read as a HashMap.
         */
        @JsonTypeInfo( use = JsonTypeInfo.Id.NONE, include = JsonTypeInfo.As.WRAPPER_OBJECT, defaultImpl = HashMap.class )
        private static abstract class MapMixIn
        {}

        @JsonSubTypes( {} )
        private static abstract class ObjectSubTypeDefinitions
        {}

        private static final class MixInMapping
        {
            Class<?> target;
            Class<?> mixin;

            private MixInMapping(Class<?> target, Class<?> mixin)
            {
                this.target = target;
                this.mixin = mixin;
            }
        }
        /**
         * Builds fresh mappings on each call, and the constructor applies every one of them to its
         * mapper.
         */
        private static MixInMapping[] getDefaultMixIns ()
        {
            return new MixInMapping[]{
                new MixInMapping( Map.class, MapMixIn.class ),
                new MixInMapping( Object.class, ObjectSubTypeDefinitions.class )
            };
        }
    }

    public final ObjectMapper mapper;

    public JsonSerializer ()
    {
        this(constructDefaultObjectMapper());
    }

    public JsonSerializer (ObjectMapper om)
    {
        mapper = om;
        for ( DefaultMixIns.MixInMapping m : DefaultMixIns.getDefaultMixIns() )
        {
            mapper.addMixInAnnotations( m.target, m.mixin );
        }
    }

    @SuppressWarnings("deprecation")
    protected static ObjectMapper constructDefaultObjectMapper ()
    {
        ObjectMapper mapper = new ObjectMapper();
        // Keeps the caller's streams open after writes and reads, so the caller stays responsible
        // for closing them.
        mapper.getFactory().disable( JsonGenerator.Feature.AUTO_CLOSE_TARGET );
        mapper.getFactory().disable( JsonParser.Feature.AUTO_CLOSE_SOURCE );
        // Hides every accessor, then re-enables fields of any visibility, so private fields are
        // mapped and getters and setters are ignored.
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        return mapper;
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public T deserialize (InputStream is) throws IOException, ClassNotFoundException
    {
        // Using Object as the target makes Jackson build untyped values such as maps, lists,
        // strings and numbers.
        Class<T> c = (Class<T>)(Class<?>)Object.class;
        return deserialize(is, c);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public T deserialize (InputStream is, Class<T> expectedType, Class<?>... generics) throws IOException, ClassNotFoundException
    {
        JavaType type;
        // Only the first type argument is checked; if it is present and non-null, all of them are
        // passed on. Example: List.class with {String.class} yields List<String>, while an empty
        // array yields a plain List.
        if ( generics == null || generics.length < 1 || generics[0] == null )
        {
            type = mapper.getTypeFactory().constructType( expectedType );
        }
        else
        {
            type = mapper.getTypeFactory().constructParametricType( expectedType, generics );
        }

        return mapper.reader( type ).readValue( is );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void serialize (Object obj, OutputStream os) throws IOException
    {
        mapper.writer().writeValue(os, obj);
    }

    @Override
    public String getMimeType ()
    {
        return "application/json";
    }

    public Object convertValue (Object fromValue, Class<?> toValueType)
    {
        return mapper.convertValue(fromValue, toValueType);
    }
}

/*
 * Converts between JSON and Java objects through one shared Jackson ObjectMapper, and reads HTTP
 * entity bodies as UTF-8 text or raw bytes. The mapper is built once in static initializers on a
 * parser factory that accepts unquoted field names and single-quoted strings. It honours
 * annotations, uses DATE_FORMAT for dates in both directions and ignores unknown properties. Tree
 * nodes, strings, byte arrays and files all go through this same mapper.
 */
package com.galtenia.android.network.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.ParseException;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.JavaType;

public class JsonMapper {
	
	/**
	 * 默认encoding "UTF-8 "
	 * */
	public static final String _DEFAULT_ENCODING = "UTF-8";
	
	//通用日期格式
	public static final String DATE_FORMAT = "yyyyMMddHHmmssSSSZ";
	private static final  JsonFactory jf  = new JsonFactory();
	
	static {
		// This block runs before the mapper block below, since static initializers run in textual
		// order. The mapper is built on this factory, so it parses {name:'x'} as well as
		// {"name":"x"}.
		jf.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		jf.configure(JsonParser.Feature.ALLOW_SINGLE_QUOTES, true);
	}
	
	private static final ObjectMapper sObjectMapper;
	
	private static ObjectMapper getMapper() {
		return sObjectMapper;
	}

    static {

        /**
         * 序列化方式
         * */

        sObjectMapper = new ObjectMapper(jf);
        
        SerializationConfig sf = sObjectMapper.getSerializationConfig();
        // The configuration is set back on the mapper because with() and withDateFormat() return a
        // changed copy rather than altering the existing one.
        sObjectMapper.setSerializationConfig(sf.with(SerializationConfig.Feature.USE_ANNOTATIONS).withDateFormat(
                new SimpleDateFormat(DATE_FORMAT)));

        DeserializationConfig df = sObjectMapper.getDeserializationConfig();
        sObjectMapper.setDeserializationConfig(df.with(DeserializationConfig.Feature.USE_ANNOTATIONS)
                .withDateFormat(new SimpleDateFormat(DATE_FORMAT)));

        // Without this, any JSON property with no matching field would make the whole read throw;
        // with it, extra fields sent by the server are skipped.
        sObjectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
    
    public static <T> T node2pojo(final JsonNode jsonNode, final Class<T> pojoClass) throws JsonProcessingException, IOException {
        // A null node yields null rather than an exception.
        if (null == jsonNode) {
            return null;
        }
        JsonParser jp = null;
        try {
            // traverse() reads the existing tree directly, so the node is not turned back into
            // text first.
            jp = jsonNode.traverse();
            return getMapper().readValue(jp, pojoClass);
        } finally {
            // An error while closing is swallowed so it cannot replace the returned value or the
            // exception already thrown.
            if (null != jp)
                try {
                    jp.close();
                } catch (final IOException e) {
                }
        }
    }
    
    public static <T> ArrayList<T> node2PojoList(final JsonNode jsonNode,
            final Class<T> pojoClass) throws JsonProcessingException, IOException
    {
        if (null == jsonNode)
        {
            return null;
        }
        JsonParser jp = null;
        try
        {
            jp = jsonNode.traverse();
            // Builds the type ArrayList<pojoClass>. A plain Class cannot carry the element type,
            // and without it the elements would come back as maps instead of pojoClass objects.
            final JavaType javaType = JsonMapper.getCollectionType(ArrayList.class, pojoClass);
            return getMapper().readValue(jp, javaType);
        } finally
        {
            if (null != jp)
            {
                try
                {
                    jp.close();
                } catch (final IOException e)
                {
                }
            }
        }
    }
    
    private static JavaType getCollectionType(final Class<?> collectionClass,
            final Class<?>... elementClasses)
    {
        return getMapper().getTypeFactory().constructParametricType(
                collectionClass, elementClasses);
    }

    /**
     * Reads the whole array from offset 0; a null array throws NullPointerException at
     * byteArray.length.
     */
    public static <E> E json2pojo(final byte[] byteArray,final Class<E> clazz) throws Exception {
    	return getMapper().readValue(byteArray, 0, byteArray.length, clazz);
    }
    
    public static <E> E json2pojo(final String jsonString, final Class<E> clazz) throws Exception {
    	return getMapper().readValue(jsonString, clazz);
    }
    
    public static <E> E json2pojo(final File jsonFile,final Class<E> clazz) throws Exception {
    	return getMapper().readValue(jsonFile, clazz);
    }

    public static String getJsonString(final Object object) throws Exception {
    	return getMapper().writeValueAsString(object);
    }

    public static void writeJsonFile(final File resultFile,final Object object) throws Exception {
    	getMapper().writeValue(resultFile, object);
    }
    
    /**
     * UTF-8 is only the fallback: EntityUtils uses the charset the entity declares when it has
     * one. A streamed body can be read once, so call this or getEntityByteArray, not both.
     */
    public static String getEntityString(final HttpEntity httpEntity) throws ParseException, IOException {
		return EntityUtils.toString(httpEntity, JsonMapper._DEFAULT_ENCODING);
	}

	public static byte[] getEntityByteArray(final HttpEntity httpEntity) throws ParseException, IOException {
		return EntityUtils.toByteArray(httpEntity);
	}
}

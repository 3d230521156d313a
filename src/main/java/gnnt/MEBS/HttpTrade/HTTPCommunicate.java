/*
 * Turns a request VO into an XML POST body, sends it over HttpURLConnection and maps the XML reply
 * onto the request's response VO by reflection. getResponseVO drives the exchange. fill walks the
 * children of REP, build creates nested objects, and newInstance supplies outer instances for
 * inner classes from an owner chain that build pushes and pops. Every failure path in
 * getResponseVO, including a non-200 status, a missing REP element or any exception, goes through
 * fail, which writes an error RESULT into the same response object.
 */
package gnnt.MEBS.HttpTrade;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.HttpTrade.VO.ReqVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * HTTP/XML 通讯：把请求包 POST 给服务端，按响应包的字段名把回应的元素填进去。
 * 同步、线程安全；不返回 null，不抛异常：通讯或解析失败时返回的响应包 RESULT 中
 * RETCODE 为 {@link #ERROR_CODE}，MESSAGE 为失败原因。
 */
public class HTTPCommunicate
{
	private static final String TAG = "HTTPCommunicate";

	/** 通讯或解析失败时的返回码 */
	public static final long ERROR_CODE = -1;

	/**
	 * Used for both connect and read, so a call can wait roughly 30 s for each.
	 */
	private static final int TIMEOUT = 30000;

	private final String mUrl;

	/** 值为 null 的请求字段是否写成空元素 */
	private volatile boolean mIncludeNullTag = true;

	public HTTPCommunicate( String url )
	{
		mUrl = url;
	}

	/**
	 * Applies to later calls on any thread because the field is volatile; the default true sends
	 * null fields as empty elements.
	 */
	public void setIncludeNullTag( boolean includeNullTag )
	{
		mIncludeNullTag = includeNullTag;
	}

	/**
	 * 发送请求并返回填好的响应包
	 */
	public RepVO getResponseVO( ReqVO reqVO )
	{
		// Created before any I/O so that every failure path has this object to fill.
		RepVO repVO = reqVO.getRepVO();
		HttpURLConnection conn = null;
		try
		{
			// Encoded before connecting so that the exact byte count is known for fixed-length
			// streaming.
			byte[] body = reqVO.toXmlString( mIncludeNullTag ).getBytes( "UTF-8" );
			conn = (HttpURLConnection) new URL( mUrl ).openConnection();
			conn.setConnectTimeout( TIMEOUT );
			conn.setReadTimeout( TIMEOUT );
			conn.setDoOutput( true );
			conn.setRequestMethod( "POST" );
			conn.setRequestProperty( "Content-Type", "text/xml; charset=UTF-8" );
			// Sends a Content-Length header and streams the body without buffering it again.
			conn.setFixedLengthStreamingMode( body.length );
			OutputStream os = conn.getOutputStream();
			os.write( body );
			os.close();

			// Any status other than 200, including other 2xx codes, counts as failure; for
			// example, a 302 gives MESSAGE 通讯失败：HTTP 302.
			int code = conn.getResponseCode();
			if( code != HttpURLConnection.HTTP_OK )
				return fail( repVO, "HTTP " + code );

			InputStream is = conn.getInputStream();
			Document doc;
			try
			{
				doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse( is );
			}
			finally
			{
				is.close();
			}
			// Takes the first REP element anywhere in the document; its children must be named
			// like the response VO's fields.
			Element rep = (Element) doc.getElementsByTagName( "REP" ).item( 0 );
			if( rep == null )
				return fail( repVO, "回应中没有 REP" );
			// The chain starts with the response VO so that inner classes such as MarketResult can
			// use it as their outer instance.
			LinkedList< Object > owners = new LinkedList< Object >();
			owners.push( repVO );
			fill( repVO, rep, owners );
			return repVO;
		}
		catch( Exception e )
		{
			GnntLog.e( TAG, mUrl + " " + e );
			// Falls back to toString when the exception has no message, so MESSAGE is never built
			// from null.
			return fail( repVO, e.getMessage() != null ? e.getMessage() : e.toString() );
		}
		finally
		{
			// Runs on every path, including the early failure returns.
			if( conn != null )
				conn.disconnect();
		}
	}

	/** 失败回应：RESULT 的 RETCODE 为 ERROR_CODE，MESSAGE 为原因 */
	private static RepVO fail( RepVO repVO, String message )
	{
		try
		{
			// Only response classes that declare or inherit a RESULT field receive an error
			// result.
			Field resultField = findField( repVO.getClass(), "RESULT" );
			if( resultField != null )
			{
				LinkedList< Object > owners = new LinkedList< Object >();
				owners.push( repVO );
				// Built the same way as during parsing, so a non-static RESULT class gets repVO as
				// its outer instance.
				Object result = newInstance( resultField.getType(), owners );
				setString( result, "RETCODE", String.valueOf( ERROR_CODE ) );
				// For example, an HTTP 500 produces RETCODE -1 and MESSAGE 通讯失败：HTTP 500.
				setString( result, "MESSAGE", "通讯失败：" + message );
				resultField.set( repVO, result );
			}
		}
		catch( Exception e )
		{
			// Only logged; RESULT then keeps whatever value it had, possibly one partly filled
			// before the failure.
			GnntLog.e( TAG, e.toString() );
		}
		return repVO;
	}

	private static void setString( Object target, String name, String value ) throws IllegalAccessException
	{
		Field field = findField( target.getClass(), name );
		// A field of that name whose type is not String is left untouched.
		if( field != null && field.getType() == String.class )
			field.set( target, value );
	}

	/**
	 * 把元素的子元素填入同名字段：String 取文本，ArrayList 收集重复的元素，其它类新建后递归填入
	 * 
	 * @param owners 从响应包到 target 的对象链（最近的在前），用于新建内部类
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	private static void fill( Object target, Element element, LinkedList< Object > owners ) throws Exception
	{
		// Visits direct children only, in document order; text and comment nodes between elements
		// are skipped.
		for( Node node = element.getFirstChild(); node != null; node = node.getNextSibling() )
		{
			if( node.getNodeType() != Node.ELEMENT_NODE )
				continue;
			// Elements with no matching field are ignored.
			Field field = findField( target.getClass(), node.getNodeName() );
			if( field == null )
				continue;
			Class< ? > type = field.getType();
			if( type == String.class )
			{
				// getTextContent joins all descendant text; a later element with the same name
				// overwrites an earlier one.
				field.set( target, node.getTextContent() );
			}
			else if( List.class.isAssignableFrom( type ) )
			{
				// Repeated elements share one list; for example, three REC children give a
				// three-item list in document order, appended to any list already present.
				List list = (List) field.get( target );
				if( list == null )
				{
					list = new ArrayList();
					field.set( target, list );
				}
				Class< ? > itemType = itemType( field );
				// Items stay as plain text when the element type resolves to String, which is also
				// the fallback.
				list.add( itemType == String.class ? node.getTextContent() : build( itemType, (Element) node, owners ) );
			}
			else if( !type.isPrimitive() )
			{
				// Other reference types are built as nested objects from the child element;
				// primitive fields are never filled.
				field.set( target, build( type, (Element) node, owners ) );
			}
		}
	}

	/** 新建 type 的对象并填入元素内容；未收到的列表字段为空列表 */
	private static Object build( Class< ? > type, Element element, LinkedList< Object > owners ) throws Exception
	{
		// Created before it is pushed, so its own outer instance is looked up only among the
		// objects that enclose it.
		Object obj = newInstance( type, owners );
		// Pushed so that inner classes created while filling obj can use it as their outer
		// instance; popped in finally to keep the chain balanced when an exception occurs.
		owners.push( obj );
		try
		{
			fill( obj, element, owners );
		}
		finally
		{
			owners.pop();
		}
		// Afterwards every null non-static List field that can hold an ArrayList becomes empty,
		// e.g. a QuotationServerInfo without MARKET children gets an empty MARKET list.
		for( Class< ? > c = type; c != null && c != Object.class; c = c.getSuperclass() )
		{
			for( Field field : c.getDeclaredFields() )
			{
				if( !Modifier.isStatic( field.getModifiers() ) && List.class.isAssignableFrom( field.getType() )
						&& field.getType().isAssignableFrom( ArrayList.class ) )
				{
					field.setAccessible( true );
					if( field.get( obj ) == null )
						field.set( obj, new ArrayList< Object >() );
				}
			}
		}
		return obj;
	}

	/** 新建对象；非静态内部类用对象链中最近的外部类实例（没有则新建一个） */
	private static Object newInstance( Class< ? > type, LinkedList< Object > owners ) throws Exception
	{
		// Only non-static member classes need an outer instance; static nested and top-level
		// classes use their no-argument constructor.
		Class< ? > outer = type.getEnclosingClass();
		if( outer != null && type.isMemberClass() && !Modifier.isStatic( type.getModifiers() ) )
		{
			Object outerObj = null;
			// Searches the chain nearest first, e.g. for MarketResult it finds the
			// MarketResponseVO pushed in getResponseVO.
			for( Object owner : owners )
			{
				if( outer.isInstance( owner ) )
				{
					outerObj = owner;
					break;
				}
			}
			if( outerObj == null )
				outerObj = newInstance( outer, owners );
			// Through reflection, the implicit constructor of a non-static member class takes the
			// outer instance as its one parameter.
			Constructor< ? > constructor = type.getDeclaredConstructor( outer );
			constructor.setAccessible( true );
			return constructor.newInstance( outerObj );
		}
		// Requires a no-argument constructor; setAccessible also allows private ones.
		Constructor< ? > constructor = type.getDeclaredConstructor();
		constructor.setAccessible( true );
		return constructor.newInstance();
	}

	private static Class< ? > itemType( Field field )
	{
		// For example, ArrayList<MarketInfo> gives MarketInfo and List<List<String>> gives List; a
		// raw list or a wildcard falls back to String.
		Type generic = field.getGenericType();
		if( generic instanceof ParameterizedType )
		{
			Type arg = ( (ParameterizedType) generic ).getActualTypeArguments()[0];
			if( arg instanceof Class )
				return (Class< ? >) arg;
			if( arg instanceof ParameterizedType )
				return (Class< ? >) ( (ParameterizedType) arg ).getRawType();
		}
		return String.class;
	}

	/** 本类或父类中声明的同名非静态字段 */
	private static Field findField( Class< ? > type, String name )
	{
		// Checks the class itself before its superclasses, so a subclass field hides an inherited
		// one of the same name.
		for( Class< ? > c = type; c != null && c != Object.class; c = c.getSuperclass() )
		{
			try
			{
				Field field = c.getDeclaredField( name );
				// A static or synthetic match ends the search with null instead of checking
				// superclasses; synthetic covers the hidden outer reference of inner classes.
				if( Modifier.isStatic( field.getModifiers() ) || field.isSynthetic() )
					return null;
				field.setAccessible( true );
				return field;
			}
			catch( NoSuchFieldException e )
			{
				// 查父类
			}
		}
		return null;
	}
}

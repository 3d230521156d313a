package gnnt.MEBS.HttpTrade.VO;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 请求包基类：子类声明的每个非静态 String 字段是 REQ 下同名的一个元素，
 * protocolName 是 REQ 的 name 属性。
 */
public abstract class ReqVO
{
	/** 协议名 */
	protected String protocolName;

	public ReqVO()
	{
		setProtocolName();
	}

	/** 子类在此给 protocolName 赋值 */
	protected abstract void setProtocolName();

	/** 本请求对应的响应包（通讯层按它的字段填入回应） */
	public abstract RepVO getRepVO();

	/**
	 * 请求的 XML 文档，值为 null 的字段写成空元素
	 */
	public String toXmlString()
	{
		return toXmlString( true );
	}

	/**
	 * 请求的 XML 文档
	 * 
	 * @param includeNullTag false 时值为 null 的字段不写
	 */
	public String toXmlString( boolean includeNullTag )
	{
		StringBuilder sb = new StringBuilder( "<?xml version=\"1.0\" encoding=\"UTF-8\"?><GNNT><REQ name=\"" );
		sb.append( escape( protocolName ) ).append( "\">" );
		for( Field field : getClass().getDeclaredFields() )
		{
			if( Modifier.isStatic( field.getModifiers() ) || field.isSynthetic() || field.getType() != String.class )
				continue;
			String value;
			try
			{
				field.setAccessible( true );
				value = (String) field.get( this );
			}
			catch( IllegalAccessException e )
			{
				continue;
			}
			if( value == null && !includeNullTag )
				continue;
			sb.append( '<' ).append( field.getName() ).append( '>' );
			sb.append( escape( value ) );
			sb.append( "</" ).append( field.getName() ).append( '>' );
		}
		sb.append( "</REQ></GNNT>" );
		return sb.toString();
	}

	private static String escape( String s )
	{
		if( s == null )
			return "";
		return s.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" ).replace( "\"", "&quot;" );
	}
}

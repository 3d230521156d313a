/*
 * Converts text to pinyin through one shared instance. setResource stores the text and getSpelling
 * then walks it character by character, appending each character's lowercase, toneless reading and
 * keeping characters that pinyin4j cannot convert. The text is instance state, so the two calls
 * must come in that order, and all callers share the one stored text.
 */
package gnnt.MEBS.gnntUtil.tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * 汉字转拼音：setResource 设置文字，getSpelling 得到小写、不带声调的拼音（非汉字原样保留）
 */
public class ChineseSpelling
{
	private static final ChineseSpelling INSTANCE = new ChineseSpelling();

	private final HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

	private String mResource;

	private ChineseSpelling()
	{
		mFormat.setCaseType( HanyuPinyinCaseType.LOWERCASE );
		mFormat.setToneType( HanyuPinyinToneType.WITHOUT_TONE );
		mFormat.setVCharType( HanyuPinyinVCharType.WITH_V );
	}

	public static ChineseSpelling getInstance()
	{
		return INSTANCE;
	}

	public void setResource( String resource )
	{
		mResource = resource;
	}

	public String getSpelling()
	{
		if( mResource == null )
			return "";
		StringBuilder sb = new StringBuilder();
		for( char c : mResource.toCharArray() )
		{
			String[] pinyin = null;
			try
			{
				pinyin = PinyinHelper.toHanyuPinyinStringArray( c, mFormat );
			}
			catch( Exception e )
			{
				// 无法转换的字符原样保留
			}
			// A character with several readings contributes only its first one, and a null result
			// (non-Chinese characters) or a failed conversion appends the character unchanged.
			if( pinyin != null && pinyin.length > 0 )
				sb.append( pinyin[0] );
			else
				sb.append( c );
		}
		return sb.toString();
	}
}

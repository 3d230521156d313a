package gnnt.MEBS.Sale.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.Sale.Constants;
import gnnt.MEBS.Sale.MemoryData;
import gnnt.MEBS.Sale.vo.responsevo.TradeQueryRepVO;
import gnnt.MEBS.gnntUtil.log.GnntLog;
import gnnt.MEBS.gnntUtil.tools.Path;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.util.List;

/**
 * 成交表缓存文件的读写，文件在 saleBuffer/市场号/ 下
 */
public class TradeSerialization
{
	private Gson mGson = new GsonBuilder().registerTypeAdapter(TradeQueryRepVO.M_TradeInfo.class,
			new InstanceCreator<TradeQueryRepVO.M_TradeInfo>()
			{
				@Override
				public TradeQueryRepVO.M_TradeInfo createInstance(Type type)
				{
					return new TradeQueryRepVO().new M_TradeInfo();
				}
			}).create();

	private File getFile(String name)
	{
		return new File(Path.getExternalStorageDirectory() + Constants.BUFFER_DIRECTORY + "/"
				+ MemoryData.getInstance().getMarketID() + "/" + name);
	}

	/**
	 * 读取成交表，没有文件或读取失败时返回 null
	 */
	public List<TradeQueryRepVO.M_TradeInfo> readTradeBuffer(String name)
	{
		File file = getFile(name);
		if (!file.exists())
		{
			return null;
		}
		try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8"))
		{
			return mGson.fromJson(reader, new TypeToken<List<TradeQueryRepVO.M_TradeInfo>>()
			{
			}.getType());
		}
		catch (Exception e)
		{
			GnntLog.e(getClass().getName(), e.getMessage());
			return null;
		}
	}

	public void writeTradeBuffer(List<TradeQueryRepVO.M_TradeInfo> list, String name)
	{
		File file = getFile(name);
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))
		{
			mGson.toJson(list, writer);
		}
		catch (Exception e)
		{
			GnntLog.e(getClass().getName(), e.getMessage());
		}
	}
}

/*
 * Caches one table as a JSON list of rows in a file under the current market's folder. The
 * constructor prepares a Gson instance whose instance creator calls newRow, so a subclass supplies
 * only the row class and a way to build one row. readTradeBuffer and writeTradeBuffer share
 * getFile, which resolves the path from the market held by MemoryData at call time.
 */
package gnnt.MEBS.Sale.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.reflect.TypeToken;

import gnnt.MEBS.Sale.Constants;
import gnnt.MEBS.Sale.MemoryData;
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
 * 委托表、成交表缓存文件的读写，文件在 saleBuffer/市场号/ 下；子类给出表中一行的类型和创建方法
 */
public abstract class BufferSerialization<T>
{
	private final Type mListType;
	private final Gson mGson;

	protected BufferSerialization(Class<T> rowType)
	{
		// Keeps the element type so Gson returns rows of the row class rather than generic maps.
		mListType = TypeToken.getParameterized(List.class, rowType).getType();
		// Rows are non-static inner classes that need an enclosing instance, so every row Gson
		// creates comes from newRow.
		mGson = new GsonBuilder().registerTypeAdapter(rowType, new InstanceCreator<T>()
		{
			@Override
			public T createInstance(Type type)
			{
				return newRow();
			}
		}).create();
	}

	/**
	 * 表中一行（内部类，需要外部类的实例）
	 */
	protected abstract T newRow();

	private File getFile(String name)
	{
		// For name "orders" the path is storage dir + buffer directory + "/" + market ID +
		// "/orders"; after a market change the same name points to another file.
		return new File(Path.getExternalStorageDirectory() + Constants.BUFFER_DIRECTORY + "/"
				+ MemoryData.getInstance().getMarketID() + "/" + name);
	}

	/**
	 * 读取缓存表，没有文件或读取失败时返回 null
	 */
	public List<T> readTradeBuffer(String name)
	{
		File file = getFile(name);
		if (!file.exists())
		{
			return null;
		}
		// Any read or parse failure is logged and answered with null, the same as a missing file.
		try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8"))
		{
			return mGson.fromJson(reader, mListType);
		}
		catch (Exception e)
		{
			GnntLog.e(getClass().getName(), e.getMessage());
			return null;
		}
	}

	public void writeTradeBuffer(List<T> list, String name)
	{
		File file = getFile(name);
		// Creates the market folder on first write; the output stream then replaces any earlier
		// content of the file.
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))
		{
			mGson.toJson(list, writer);
		}
		catch (Exception e)
		{
			// Failures are only logged, so callers cannot tell that the write did not happen.
			GnntLog.e(getClass().getName(), e.getMessage());
		}
	}
}

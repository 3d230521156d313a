/*
 * Models the response to a trade query: a result header with return code, message, total record
 * count and query flag, plus a list of trade records. All fields hold raw strings, and the numeric
 * getters convert them through StrConvertTool on every call instead of caching a value. The three
 * nested types are inner, non-static classes, so each instance belongs to an enclosing response
 * object. Trade records compare by trade number so that a sorted list puts the largest number
 * first.
 */
package gnnt.MEBS.Sale.vo.responsevo;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.gnntUtil.tools.StrConvertTool;

import java.util.ArrayList;

// 交易查询响应VO
public class TradeQueryRepVO extends RepVO
{
    /**
     * Neither field is assigned anywhere in this class, so both getters return null until
     * something outside it fills them in.
     */
    private TradeQueryRepResult RESULT;
    private TradeInfoResultList RESULTLIST;

    public TradeQueryRepResult getResult()
    {
        return RESULT;
    }

    public TradeInfoResultList getResultList()
    {
        return RESULTLIST;
    }

    // 交易信息实体类
    public class M_TradeInfo implements Comparable<M_TradeInfo>
    {
        private String TR_N; // 成交号
        private String CO_I; // 商品ID
        private String PON; // 挂牌号
        private String OR_N; // 委托号
        private String TI; // 成交时间
        private String TY; // 买卖标志
        private String PR; // 交易价格
        private String QTY; // 成交数量
        private String PI; // 挂牌商ID
        private String O_PR; // 交收价格
        private String LIQPL; // 交收平仓盈亏
        private String COMM; // 交易手续费
        private String OT; // 委托类型

        /**
         * Returned as a string here, while compareTo parses the same value as a long.
         */
        public String getTradeNO()
        {
            return TR_N;
        }

        public long getOrderNO()
        {
            return StrConvertTool.strToLong(OR_N);
        }

        public String getTradeTime()
        {
            return TI;
        }

        public short getBuySell()
        {
            return StrConvertTool.strToShort(TY);
        }

        public String getCommodityID()
        {
            return CO_I;
        }

        public double getTradePrice()
        {
            return StrConvertTool.strToDouble(PR);
        }

        public double getTradeQuantity()
        {
            return StrConvertTool.strToDouble(QTY);
        }

        public double getTransferPrice()
        {
            return StrConvertTool.strToDouble(O_PR);
        }

        public double getTransferPL()
        {
            return StrConvertTool.strToDouble(LIQPL);
        }

        public double getComm()
        {
            return StrConvertTool.strToDouble(COMM);
        }

        public String getPendingPersonID()
        {
            return PI;
        }

        public int getOrderType()
        {
            return StrConvertTool.strToInt(OT);
        }

        public String getPendingNo()
        {
            return PON;
        }

        /**
         * Sorts by trade number in descending order: with this = 5 and another = 9 the result is
         * 1, so 9 comes before 5. A null argument counts as equal, and a trade number that
         * Long.parseLong cannot read throws NumberFormatException.
         */
        public int compareTo(M_TradeInfo another)
        {
            if (another == null)
            {
                return 0;
            }

            int ins = 0;
            if (Long.parseLong(another.getTradeNO()) > Long
                    .parseLong(getTradeNO()))
            {
                ins = 1;
            }
            else if (Long.parseLong(another.getTradeNO()) == Long
                    .parseLong(getTradeNO()))
            {

            }
            else
            {
                ins = -1;
            }
            return ins;
        }
    }

    // 交易信息列表实体类
    public class TradeInfoResultList
    {
        private ArrayList<M_TradeInfo> REC;

        /**
         * Hands out the stored list itself, so changes a caller makes to it show up in this
         * response.
         */
        public ArrayList<M_TradeInfo> getTradeInfoList()
        {
            return REC;
        }
    }

    // 返回结果实体类
    public class TradeQueryRepResult
    {
        private String RETCODE; // 返回代码
        private String MESSAGE; // 信息
        private String TTLREC; // 总记录数
        private String REW; // 查询标志

        // 返回代码
        public long getRetcode()
        {
            return StrConvertTool.strToLong(RETCODE);
        }

        // 信息
        public String getRetMessage()
        {
            return MESSAGE;
        }

        // 总记录数
        public int getTotalRecords()
        {
            return StrConvertTool.strToInt(TTLREC);
        }

        // 查询标志，默认为1
        public int getQueryFlag()
        {
            return StrConvertTool.strToInt(REW, 1);
        }
    }

}

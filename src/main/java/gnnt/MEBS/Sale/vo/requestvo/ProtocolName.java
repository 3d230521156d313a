/*
 * Holds the protocol-name strings that the request classes shown here copy into their inherited
 * protocolName field from their setProtocolName overrides. Every member is a public static final
 * String, and the class has no other state or behaviour. Most constants hold a value spelled like
 * their own name, but not all do. Code that matches on the text should therefore go through the
 * constant rather than retype it.
 */
package gnnt.MEBS.Sale.vo.requestvo;

public class ProtocolName {

	public static final String cancle_online_distribution= "cancle_online_distribution"; //撤销申请
	public static final String change_bill_loading= "change_bill_loading"; //修改领货单;
	public static final String change_bill_loading_detail= "change_bill_loading_detail"; //易货商修改仓单受让金额明细;
	public static final String change_bill_password= "change_bill_password";	//修改仓单支取密码;
	public static final String commodity_data_query = "commodity_data_query"; //经销商平台上品种档案资料查询
	public static final String commodity_hisprice_query= "commodity_hisprice_query";
	/**
	 * The value reverses the constant's word order, so any comparison against the raw text must
	 * use query_commodity, not commodity_query.
	 */
	public static final String commodity_query = "query_commodity"; //查询可交易商品
	public static final String delivery_online_detail= "delivery_online_detail"; //申请明细;
	public static final String firm_holding_commodity_query= "firm_holding_commodity_query";//查询仓库持仓
	public static final String firm_holding_warehouse_query= "firm_holding_warehouse_query";//查询回单库内持仓;
	public static final String firm_info= "firm_info"; //其它仓库用户登陆信息查询
	public static final String get_delivery_type= "get_delivery_type";	//获取配送方式;
	public static final String get_interval_number= "get_interval_number";	//获取区间段内领货数量;
	public static final String get_labelled= "get_labelled";	//获取仓单标识;
	public static final String h_reissue_commodity= "h_reissue_commodity";
	public static final String holding_details_query = "holding_details_query";	//易货商出库进度查询;
	public static final String holding_query= "holding_query";	//查询电子仓单详细信息手机版接口协议
	public static final String issue_commodity_detail= "issue_commodity_detail";
	public static final String issue_order= "issue_order";	//领货下单;
	public static final String issue_order_query= "issue_order_query";//查询领货委托
	public static final String issue_trade_query= "issue_trade_query";//查询领货成交
	public static final String makesure_online_distribution= "makesure_online_distribution"; //确认申请;
	public static final String makesure_outbound = "makesure_outbound";  //确认出库
	public static final String my_order_query= "my_order_query"; //查询工智交易委托信息
	public static final String my_pending_order_query= "my_pending_order_query";//工智交易查询
	public static final String order_cancel= "order_cancel";
	public static final String order_list_query= "order_list_query";//我的订单查询
	public static final String order_submit= "order_submit";
	public static final String query_trade= "query_trade"; //查询经销商成交信息 
	public static final String submit_online_distribution= "submit_online_distribution"; //提交申请
	public static final String sys_time_query = "sys_time_query";	//查询交易系统时间手机版接口协议
	
	
	/*----------------生产商------------------*/
	public static final String bill_control_stauts= "bill_control_stauts";	//查询控货状态;
	public static final String bill_labelled_query= "bill_labelled_query";	//查询贴码信息;
	public static final String bill_loading_cancel= "bill_loading_cancel";	//撤销领货;
	public static final String bill_loading_cost_query= "bill_loading_cost_query";	//查询领货费用信息;
	public static final String bill_loading_query= "bill_loading_query";	//查询领货列表;
	public static final String bill_loading_register= "bill_loading_register";	//生产商领货登记;
	/**
	 * Unlike its neighbours, this name is camel case while its value is issue_commodity. It is a
	 * separate string from issue_commodity_detail and h_reissue_commodity.
	 */
	public static final String issueCommodity= "issue_commodity";//领货确认
	public static final String pendingstyle_query= "pendingstyle_query";//查询挂单方式手机版接口协议
	public static final String query_buy_or_sell_quantity= "query_buy_or_sell_quantity";
	/**
	 * This pair is used by ReissueCommoditySureReqVO and ReissueCommodityReqVO. The two values
	 * differ only by the _sure suffix, so a mix-up still yields a valid-looking name.
	 */
	public static final String reissue_commodity_sure = "reissue_commodity_sure";  //确认补单补录
	public static final String reissue_commodity = "reissue_commodity";  //补单补录货物记录
	public static final String sell_commodity_query = "sell_commodity_query";
	public static final String submit_labelled = "submit_labelled";
	
	/**
	 * Declared after the producer group, but its own comment ties it to automatic signing status
	 * rather than to the bill operations above.
	 */
	public static final String automatic= "automatic";	//获取自动签约状态;
}

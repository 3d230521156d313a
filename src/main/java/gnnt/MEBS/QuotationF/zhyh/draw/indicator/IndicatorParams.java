/*
 * Holds the zoom and scroll state that indicator drawings share. A virtual ratio sets how many
 * horizontal pixels each bar gets, and with the drawing width that gives how many bars fit on one
 * screen; the public begin and end fields mark which slice of the data is visible. screenCount
 * stays 0 until calculateCurScreenCount or setNewVirtualRatio runs.
 */
package gnnt.MEBS.QuotationF.zhyh.draw.indicator;

/**
 * 指标画图使用的参数
 */
public class IndicatorParams {
    private int virtualRatio = 22;//虚拟比率
    public int screenCount;     //当前屏能容纳k线条数
    public int endPos = 0;      //k线的最后一个位置
    public int maxPos = 0;      //k线向左滑动的最大值
    public int end = 0;       //当前屏幕最后一个数据位置
    public int begin = 0;     //当前屏幕第一个数据位置
    private int kLineRectWidth = 0;//k线柱子作图
    private float ratio;        //压缩率
    public IndicatorParams(int kLineRectWidth) {
        this.kLineRectWidth = kLineRectWidth;
        // Values up to 10 give a fraction, 1/(12-v), for example 10 gives 0.5; larger values give
        // v-10, so the default 22 gives 12. Both branches stay above zero.
        ratio = (virtualRatio <= 10) ? (1 / (float) (12 - virtualRatio)) : virtualRatio - 10;
    }

    /**
     * 计算当前比率下显示多少条数据
     */
    public void calculateCurScreenCount() {
        screenCount = (int) (kLineRectWidth / ratio);
    }

    /**
     * 设置新的虚拟率
     */
    public void setNewVirtualRatio(int virtualRatio) {
        this.virtualRatio = virtualRatio;
        ratio = (this.virtualRatio <= 10) ? (1 / (float) (12 - this.virtualRatio)) : this.virtualRatio - 10;
        calculateCurScreenCount();
    }

    public int getVirtualRatio() {
        return virtualRatio;
    }

    public float getRatio() {
        return ratio;
    }
}

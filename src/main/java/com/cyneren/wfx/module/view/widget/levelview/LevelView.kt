/*
 * Lays out one node per Level in a vertical zigzag, even indexes on the left and odd on the right,
 * and joins each pair of neighbouring node centres with a dashed line drawn in onDraw. Call
 * setData before setup. setup stores the current level, computes every centre point, then adds the
 * child views. The points and the child layout params are built from the same margin helpers, so
 * each line ends at a node's edge. The current level gets a larger 76dp frame and every later node
 * moves down to make room for it. reset removes the children and clears the points, because setup
 * adds to both.
 */
package com.cyneren.wfx.module.view.widget.levelview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.os.Build
import android.support.annotation.AttrRes
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.shopex.comm.MLog
import com.cyneren.wfx.R
import com.cyneren.wfx.application.ShopexApplication
import com.cyneren.wfx.bean.Level
import com.cyneren.wfx.comm.Utils

/**
 * 等级展示控件，等级节点左右交错排列并以虚线相连
 */

class LevelView(context: Context, attr: AttributeSet?, @AttrRes default: Int) : FrameLayout(context, attr, default) {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    /**
     * Centre of each node, indexed by level; filled by confirmPoints and read by onDraw and
     * getLockView.
     */
    private val points: MutableList<PointF> = mutableListOf()
    private val paint: Paint = Paint()

    /**
     * dstPath receives the trimmed segment and path holds the full centre-to-centre line; onDraw
     * resets both before each segment.
     */
    private val dstPath: Path = Path()
    private val pathMeasure = PathMeasure()
    private val path = Path()

    private var itemSize: Int = 0
    private var dp35: Int = 0
    private var dp30: Int = 0
    private var dp20: Int = 0
    private var dp100: Int = 0
    /**
     * Height of the frame for the current level, while its width is dp76.
     */
    private var currentItemHeight: Int = 0
    private var lockSize: Int = 0
    /**
     * Size used for the lock icons of levels above the current one.
     */
    private var lockSizeBig: Int = 0

    private var currentLv: Int = 0
    private var max: Int = 0
    private var dataList: ArrayList<Level>? = null
    private var dp76: Int = 0

    init {
        init()
    }

    private fun init() {

        itemSize = Utils.dp2px(context, 48)
        dp35 = Utils.dp2px(context, 35)
        dp20 = Utils.dp2px(context, 20)
        dp30 = Utils.dp2px(context, 30)
        dp100 = Utils.dp2px(context, 100)
        dp76 = Utils.dp2px(context, 76)
        currentItemHeight = Utils.dp2px(context, 82)
        lockSize = Utils.dp2px(context, 24)
        lockSizeBig = Utils.dp2px(context, 28)

        //必须设置setWillNotDraw（false）
        setWillNotDraw(false)
        MLog.e("levelVIew", "isHardwareAccelerated==>" + isHardwareAccelerated)
        paint.run {
            color = Color.parseColor("#BFBFBF")
            // The dash pattern repeats every 20px, so a phase of 60 starts it at the same point as
            // a phase of 0.
            pathEffect = DashPathEffect(floatArrayOf(5f, 5f, 5f, 5f), 60f)
            strokeWidth = 1f
            style = Paint.Style.STROKE
        }


    }

    /**
     * 根据当前等级计算各节点位置并添加等级视图
     *
     */
    fun setup(cur: Int) {
        // Also returns here after setData(null), leaving the view unchanged.
        if (dataList == null) {
            MLog.e("LEVEL VIEW", "pls send me a dataList!!")
            return
        }
        currentLv = cur
        // Points must exist before the views are added, because getLockView reads points[lv].
        confirmPoints()
        addLevelViews()
    }

    fun setData(list: ArrayList<Level>?): LevelView {
        dataList = list
        // Number of nodes; a null list gives 0, so nothing is laid out.
        max = dataList?.size ?: 0
        return this
    }

    fun reset() {
        removeAllViews()
        points.clear()
    }


    private fun addLevelViews() {
        for (i in (0 until max)) {
            // If cur is at least max, no node takes the current mode and every node is drawn as
            // already passed.
            val v = getLevelView(i, if (i < currentLv) {
                MODE_PRE_CURRENT
            } else if (i == currentLv) {
                MODE_CURRNET
            } else {
                MODE_OVER_CURRENT
            })
            addView(v)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画相邻等级节点之间的虚线
        val halfItemSize = itemSize / 2
        for (i in (0 until points.size)) {
            // Segment i joins node i to node i+1, so the last point starts no segment.
            if (i + 1 == points.size) {
                return
            }
            var startRadius = halfItemSize
            var endRadius = halfItemSize
            MLog.e("onDraw","i==>"+i)
            // The radius cuts the line back to the edge of a node. With currentLv 2, segment 1→2
            // ends 38dp before node 2's centre and segment 2→3 starts 38dp after it.
            if (i + 1 == currentLv) {
                endRadius = dp76 / 2
            } else if (i == currentLv) {
                startRadius = dp76 / 2
            }
            dstPath.reset()
            path.reset()

            // The next point is passed first, so points[i] is the start of the line.
            canvas.drawPath(onDrawConfigPath(points[i + 1], points[i], startRadius, endRadius), paint)

        }
    }

    private fun onDrawConfigPath(nextPoint: PointF, curPoint: PointF, startRadius: Int, endRadius: Int): Path {
        var sx: Float = curPoint.x
        var sy: Float = curPoint.y
        var ex: Float = nextPoint.x
        var ey: Float = nextPoint.y
        // Above API 19 the line is trimmed with PathMeasure.getSegment; otherwise the trimmed
        // endpoints are computed by hand.
        val canUseSegment = Build.VERSION.SDK_INT > 19
        if (!canUseSegment) {
            val lineLength = Math.sqrt(Math.pow(Math.abs(ex - sx).toDouble(), 2.0) + Math.pow(Math.abs(ey - sy).toDouble(), 2.0))
            MLog.e("levelView", "lineLength" + lineLength)
            // The fraction of the line to cut, scaled by dx and dy, gives the offsets. For (0,0)
            // to (30,40), length 50 and radius 24, the fraction is 0.48 and the start moves to
            // (14.4,19.2).
            val percentageSx = startRadius / lineLength
            val cosStart = percentageSx * Math.abs(ex - sx)
            val sinStart = percentageSx * Math.abs(ey - sy)
            val percentageEx = endRadius / lineLength
            val cosEnd = percentageEx * Math.abs(ex - sx)
            val sinEnd = percentageEx * Math.abs(ey - sy)

            // When the line runs leftward, the start moves left and the end moves right.
            if (sx > ex) {
                sx -= cosStart.toFloat()
                ex += cosEnd.toFloat()
            } else {
                sx += cosStart.toFloat()
                ex -= cosEnd.toFloat()
            }
            // The start always moves down and the end up; this holds because getTopMargin grows
            // with the level.
            sy += sinStart.toFloat()
            ey -= sinEnd.toFloat()
        }

        path.moveTo(sx, sy)
        path.lineTo(ex, ey)

        if (canUseSegment) {
            pathMeasure.setPath(path, false)
            val length = pathMeasure.length
            // Keeps only the distances from startRadius to length minus endRadius along the line.
            pathMeasure.getSegment(startRadius.toFloat(), length - endRadius, dstPath, true)
            return dstPath
        } else {
            return path
        }


    }

    private fun confirmPoints() {
        val halfItemSize = itemSize / 2
        val halfBigItemSize = dp76 / 2
        for (i in (0 until max)) {
            /**点坐标为各等级控件的中心点，偶数位在左侧、奇数位在右侧
             * */
            val point = PointF()
            // Uses the same margins as setOutParams, so each point lands on the centre of its
            // child view.
            val topMargin = getTopMargin(i)
            val left = i % 2 == 0
            val halfSize = if (i == currentLv) halfBigItemSize else halfItemSize
            if (left) {
                point.set(getLeftMargin(i) + halfSize.toFloat(), topMargin + halfSize.toFloat())
            } else {
                val rightMargin = getRightMargin(i)
                // The right-side x is measured from ShopexApplication.mWidth rather than from this
                // view's own width.
                point.set(ShopexApplication.mWidth - rightMargin - halfSize.toFloat(), topMargin + halfSize.toFloat())
            }
            MLog.e("getLevelView", point.toString())
            points.add(point)

        }
    }

    /**
     * Builds the node view, which the caller adds. For non-current levels it also adds that node's
     * lock icon directly to this layout, and for the last level it adds a spacer.
     */
    private fun getLevelView(lv: Int, mode: Int): View {

        val tv = TextView(context).apply {
            setBackgroundResource(
                    if (mode == MODE_OVER_CURRENT)
                        R.drawable.icon_level_normal
                    else R.drawable.icon_level_light)
            gravity = Gravity.CENTER
            text = "LV$lv"
            textSize= 12F
            setTextColor(Color.WHITE)
        }
        val tvLP = LayoutParams(itemSize, itemSize)
        //当前等级使用带背景的大布局，其余等级直接使用文字控件
        return if (mode == MODE_CURRNET) {
            FrameLayout(context).apply {
                setBackgroundResource(
                        R.drawable.icon_cur_level
                )
                val layoutParams = LayoutParams(dp76, currentItemHeight)
                setOutParams(lv, layoutParams)
                this.layoutParams = layoutParams
                tvLP.gravity = Gravity.CENTER_HORIZONTAL
                tvLP.topMargin = Utils.dp2px(context, 5)
                addView(tv, tvLP)

                // The spacer below the last node extends the layout's measured height so the lock
                // under that node stays visible.
                if (lv == max - 1) {
                    addEmptyView(layoutParams.topMargin + currentItemHeight + lockSize)
                }
            }
        } else {
            setOutParams(lv, tvLP)
            tv.layoutParams = tvLP
            // Never null here, because this branch runs only when lv differs from currentLv.
            addView(getLockView(lv, itemSize))
            if (lv == max - 1) {
                addEmptyView(tvLP.topMargin + itemSize + lockSize)
            }
            tv
        }
    }

    /**
     * 返回等级节点下方的锁图标，当前等级不显示
     * */
    private fun getLockView(lv: Int, itemHeight: Int): View? {
        if (lv == currentLv) {
            return null
        }
        val lock = ImageView(context)
        val lockLp = LayoutParams(lockSize, lockSize).apply {
            // Places the lock 2dp below the node's bottom edge, centred on the node's x.
            topMargin = points[lv].y.toInt() + itemHeight / 2 + Utils.dp2px(context, 2)
            leftMargin = points[lv].x.toInt() - lockSize / 2
        }

        val src = when {
            // The lv == currentLv case has already returned, so this branch means lv < currentLv.
            lv <= currentLv
            -> R.drawable.icon_lock_achieved
            else -> {
                lockLp.apply {
                    width = lockSizeBig
                    height = lockSizeBig
                }
                R.drawable.icon_lock_not_achieved
            }
        }

        lock.layoutParams = lockLp
        lock.setImageResource(src)
        lock.scaleType = ImageView.ScaleType.CENTER_CROP

        return lock
    }


    /**
     * Invisible full-width view at topMargin; a FrameLayout wraps its height around its children's
     * margins, so this adds room at the bottom.
     */
    private fun addEmptyView(topMargin: Int) {
        val emptyView = View(context)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, itemSize)
        lp.topMargin = topMargin
        addView(emptyView, lp)
    }

    /**
     * 分左右摆，偶数位添加在左边，奇数位添加在右边
     *
     */
    private fun setOutParams(lv: Int, params: LayoutParams) {
        params.topMargin = getTopMargin(lv)
        val isLeft = lv % 2 == 0
        params.gravity = if (isLeft) Gravity.LEFT else Gravity.RIGHT
        if (isLeft) {
            params.leftMargin = getLeftMargin(lv)
        } else {
            params.rightMargin = getRightMargin(lv)
        }

    }

    /**
     * For currentLv 1, level 0 sits at 35dp and level 1 at 35+20+68=123dp. Level 2 sits at
     * 35+20+82+20+68=225dp, which is 20dp below the bottom of the current frame at 205dp.
     */
    private fun getTopMargin(lv: Int): Int {

        var top = dp35
        var position = lv
        if (lv > 0 || lv == dataList!!.size) {
            top += dp20
        }
        //当前等级之后的节点需要让出当前等级大布局的高度
        if (lv > currentLv) {
            top += currentItemHeight + dp20
            position--
        }
        return top + position * (itemSize + dp20)
    }

    private fun getRightMargin(lv: Int): Int {
        // The first and last levels are centred horizontally, and the others sit 30dp from their
        // side.
        return if (lv == 0 || lv == dataList!!.size - 1)
            ShopexApplication.mWidth / 2 - itemSize / 2
        else
            dp30

    }

    private fun getLeftMargin(lv: Int): Int {
        return if (lv == 0 || lv == dataList!!.size - 1)
            ShopexApplication.mWidth / 2 - itemSize / 2
        else
            dp30

    }

    private fun getLVRequestValue(lv: Int): String {
        // When dataList is null, this returns "¥null".
        return "¥" + dataList?.get(lv)?.min_value.toString()
    }

    companion object {
        /**
         * Display modes: current level, levels below it, and levels above it.
         */
        private const val MODE_CURRNET = 1
        private const val MODE_PRE_CURRENT = 2
        private const val MODE_OVER_CURRENT = 3
    }
}

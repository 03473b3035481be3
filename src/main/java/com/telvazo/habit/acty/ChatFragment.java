/*
 * Builds a statistics screen from three server requests: totals of finished habits and sign-ins, a
 * line chart for one selected habit, and a line chart of the sunshine (exp) trend. onCreateView
 * inflates and wires everything once, picks a default habit, then fires all three requests.
 * Replies come back through Success or Failed, which route by request tag to the matching view.
 * The selected habit's id and name are fragment state shared by the picker, the default selection
 * and getHabitChart. Each chart loader resets its view, styles it, then adds and animates one
 * LineSet.
 */
package com.telvazo.habit.acty;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.db.chart.animation.Animation;
import com.db.chart.model.LineSet;
import com.db.chart.renderer.AxisRenderer;
import com.db.chart.view.LineChartView;
import com.telvazo.habit.HabitSharedPre;
import com.telvazo.habit.R;
import com.telvazo.habit.api.ApiBasicChart;
import com.telvazo.habit.api.ApiExpChart;
import com.telvazo.habit.api.ApiHabitChart;
import com.telvazo.habit.api.HttpRestClient;
import com.telvazo.habit.api.OnApiListener;
import com.telvazo.habit.model.BasicChart;
import com.telvazo.habit.model.ChartPoint;
import com.telvazo.habit.model.Habit;
import com.telvazo.habit.tableWidget.WidgetHabitUtil;
import com.telvazo.habit.util.ThemeUtil;
import com.telvazo.habit.util.ToastHelper;
import com.telvazo.habit.widget.AnimNumberText;
import com.telvazo.habit.widget.FontTextView;
import com.necer.ndialog.NDialog;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * Registered as the callback on every HttpRestClient.api call here, so every reply for this screen
 * arrives in Success or Failed.
 */
public class ChatFragment extends Fragment implements OnApiListener {
	private LineChartView ChartHabit;
	private LineChartView ChartExp;
	private View basicView;
	private AnimNumberText okTotalText;
	private AnimNumberText signTotalText;
	private View habitSelect;
	private FontTextView habitSelectText;
	private FontTextView expText;
	private AVLoadingIndicatorView loadingHabit;
	private AVLoadingIndicatorView loadingExp;
	protected View mRootView;
	/**
	 * Stays 0 when no habit exists, and getHabitChart treats any value not above 0 as nothing to
	 * request.
	 */
	private int currentHabitId;
	private String currentHabitName;
	private View guideVipView;
	private SwipeRefreshLayout swipeRefreshLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept across calls, so inflation, listener wiring and the first three
		// requests happen only the first time the view is created.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_chart, container, false);
			basicView=mRootView.findViewById(R.id.basic_view);
			okTotalText=(AnimNumberText) mRootView.findViewById(R.id.ok_total);
			signTotalText=(AnimNumberText) mRootView.findViewById(R.id.sign_total);
			ChartHabit = (LineChartView) mRootView.findViewById(R.id.chart_habit);
			ChartExp = (LineChartView) mRootView.findViewById(R.id.chart_exp);
			habitSelect=mRootView.findViewById(R.id.habit_select);
			habitSelectText=(FontTextView)mRootView.findViewById(R.id.habit_select_text);
			loadingHabit=(AVLoadingIndicatorView) mRootView.findViewById(R.id.loading_habit);
			loadingExp=(AVLoadingIndicatorView) mRootView.findViewById(R.id.loading_exp);
			expText=(FontTextView)mRootView.findViewById(R.id.exp_text);
			guideVipView=mRootView.findViewById(R.id.vip_guide_view);
			swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.recycler_refresh);
			// A pull refreshes all three parts; the spinner is cleared by the first reply of any
			// of them, in Success or Failed.
			swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					getBasicChart();
					getHabitChart();
					getExpChart();
				}
			});
			// The exp value is read from preferences once here, so a refresh redraws the chart but
			// does not update this number.
			expText.setText("阳光趋势 （"+HabitSharedPre.instance().getInt("exp")+"）");
			// The list is fetched once; both the picker and the default selection below index into
			// this same list.
			final ArrayList<Habit> habitList = WidgetHabitUtil.getHabitList();
			habitSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// With no habits the picker does nothing rather than opening an empty dialog.
					if(habitList.size()==0)
						return;
					// Names are filled in list order, so the position the dialog reports maps
					// straight back to the same index in habitList.
					String[] buttonArray=new String[habitList.size()];
					for(int i=0;i<habitList.size();i++){
						buttonArray[i]=habitList.get(i).getName();
					}
					NDialog mDialog = new NDialog(getActivity());
					mDialog
							.setItems(buttonArray)
							.setItemGravity(Gravity.CENTER)
							.setItemColor(Color.parseColor("#0d6557"))
							.setItemHeigh(70)
							.setItemSize(18)
							.setDividerHeigh(1)
							.setAdapter(null)
							.setDividerColor(Color.parseColor("#c1c1c1"))
							.setHasDivider(true)
							.setOnChoiceListener(
									new NDialog.OnChoiceListener() {
										@Override
										public void onClick(String item, int position) {
											TCAgent.onEvent(getActivity(), "Chart_图表统计  切换目标");
											currentHabitId=habitList.get(position).getHabitId();
											currentHabitName=habitList.get(position).getName();
											habitSelectText.setText("目标统计："+currentHabitName);
											// The old chart is cleared and the spinner shown
											// before the new request, so the previous habit's line
											// is not visible while waiting; the spinner is hidden
											// again in Success or Failed.
											ChartHabit.reset();
											loadingHabit.show();
											getHabitChart();//重新请求目标图表数据
										}
									}).create(300).show();
				}
			});
			// The guide prompting an upgrade is shown only when the stored isVip flag is false.
			if(HabitSharedPre.instance().getBoolean("isVip")){
				guideVipView.setVisibility(View.GONE);
			}else{
				guideVipView.setVisibility(View.VISIBLE);
			}
			mRootView.findViewById(R.id.go_vip).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent=new Intent(getActivity(),GetVipActivity.class);
					startActivity(intent);
				}
			});
			// The first habit is the default selection; otherwise the id stays 0 and no habit
			// chart is requested.
			if(habitList.size()>0){
				currentHabitId=habitList.get(0).getHabitId();
				currentHabitName=habitList.get(0).getName();
				habitSelectText.setText("目标统计："+currentHabitName);
			}else{
				habitSelectText.setText("未创建目标");
			}
			getBasicChart();
			getHabitChart();
			getExpChart();

		}
		return mRootView;
	}


	//请求数据
	private void getBasicChart() {
		HttpRestClient.api(new ApiBasicChart(), this);
	}

	private void getHabitChart() {
		// Skips the request when no habit is selected (id 0).
		if(currentHabitId>0)
			HttpRestClient.api(new ApiHabitChart(currentHabitId), this);
	}
	private void getExpChart() {
		HttpRestClient.api(new ApiExpChart(), this);
	}

	/**
	 * On a null or empty list it returns before reset, so whatever the chart showed before stays
	 * drawn.
	 */
	private void loadHabitChart(ArrayList<ChartPoint> pointList) {
		//加载chart
		if(pointList==null||pointList.size()==0)
			return;
		// Labels and values are parallel arrays indexed like the point list; three points give
		// labels[0..2] and values[0..2].
		String[] chartLabels=new String[pointList.size()];
		float[] chartValues=new float[pointList.size()];
		for(int i=0;i<pointList.size();i++){
			chartLabels[i]=pointList.get(i).getLabel();
			chartValues[i]=pointList.get(i).getValue();
		}
		LineSet dataset = new LineSet(chartLabels,chartValues);
		// Reset comes before addData so a refresh replaces the line instead of stacking a second
		// dataset on the view.
		ChartHabit.reset();
		loadChartView(ChartHabit);
		loadHabitChartDataSet(dataset);
		ChartHabit.addData(dataset);
		ChartHabit.show(new Animation());
	}

	private void loadExpChart(ArrayList<ChartPoint> pointList) {
		//加载chart
		if(pointList==null||pointList.size()==0)
			return;
		String[] chartLabels=new String[pointList.size()];
		float[] chartValues=new float[pointList.size()];
		for(int i=0;i<pointList.size();i++){
			chartLabels[i]=pointList.get(i).getLabel();
			chartValues[i]=pointList.get(i).getValue();
		}
		LineSet dataset = new LineSet(chartLabels,chartValues);
		ChartExp.reset();
		loadChartView(ChartExp);
		loadExpChartDataSet(dataset);
		ChartExp.addData(dataset);
		ChartExp.show(new Animation());
	}

	/**
	 * Hides both axes and both label rows, leaving only the line; the axis and label colours still
	 * follow the theme.
	 */
	private void loadChartView(LineChartView lineChartView) {
		lineChartView.setAxisColor(ThemeUtil.getColor5(getActivity()));
		lineChartView.setAxisThickness(0);
		lineChartView.setYAxis(false);
		lineChartView.setXAxis(false);
		lineChartView.setLabelsColor(ThemeUtil.getColor5(getActivity()));
		lineChartView.setYLabels(AxisRenderer.LabelPosition.NONE);
		lineChartView.setXLabels(AxisRenderer.LabelPosition.NONE);
	}

	/**
	 * Same theme colours as the exp chart but with larger dots (radius 8, stroke 5 against 4 and
	 * 4).
	 */
	private void loadHabitChartDataSet(LineSet dataset) {
		dataset.setDotsColor(ContextCompat.getColor(getActivity(), R.color.white));
		dataset.setDotsRadius(8);
		dataset.setDotsStrokeThickness(5);
		dataset.setDotsStrokeColor(ThemeUtil.getColor4(getActivity()));
		dataset.setThickness(6);
		dataset.setColor(ThemeUtil.getColor4(getActivity()));
		dataset.setFill(ThemeUtil.getColor1(getActivity()));
		dataset.setSmooth(true);
	}
	private void loadExpChartDataSet(LineSet dataset) {
		dataset.setDotsColor(ContextCompat.getColor(getActivity(), R.color.white));
		dataset.setDotsRadius(4);
		dataset.setDotsStrokeThickness(4);
		dataset.setDotsStrokeColor(ThemeUtil.getColor4(getActivity()));
		dataset.setThickness(6);
		dataset.setColor(ThemeUtil.getColor4(getActivity()));
		dataset.setFill(ThemeUtil.getColor1(getActivity()));
		dataset.setSmooth(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getActivity(),getClass().getSimpleName());
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		TCAgent.onPageEnd(getActivity(), getClass().getSimpleName());
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void Success(String requestTag, Object out) {
		// Any reply stops the pull-to-refresh spinner, even if the other two requests are still
		// pending.
		swipeRefreshLayout.setRefreshing(false);
		// Routing relies on these tag strings matching the tags the request objects report; an
		// unmatched tag is ignored.
		if(requestTag.equals("habit/getHabitChart")){
			// The payload type depends on the tag: point lists for the two charts, a BasicChart
			// for the totals.
			ArrayList<ChartPoint> pointList = (ArrayList<ChartPoint>)out;
			loadHabitChart(pointList);
			loadingHabit.hide();
		}else if(requestTag.equals("habit/getExpChart")){
			ArrayList<ChartPoint> pointList = (ArrayList<ChartPoint>)out;
			loadExpChart(pointList);
			loadingExp.hide();
		}else if(requestTag.equals("habit/getBasicChart")){
			BasicChart basicChart=(BasicChart)out;
			// The totals block becomes visible only after its data arrives.
			basicView.setVisibility(View.VISIBLE);
			// The format prints the number with no decimal places, so 12.0 shows as "12".
			okTotalText.showNumberWithAnimation(basicChart.getOkHabitNum(), "%1$01.0f");
			signTotalText.showNumberWithAnimation(basicChart.getSignTotal(), "%1$01.0f");
		}
	}

	@Override
	public void Failed(String requestTag, String errorMessage) {
		// Every failure shows the server's message; a failed totals request leaves the totals
		// block as it was and hides no spinner.
		swipeRefreshLayout.setRefreshing(false);
		ToastHelper.show(getActivity(), errorMessage);
		if(requestTag.equals("habit/getHabitChart")){
			loadingHabit.hide();
		}else if(requestTag.equals("habit/getExpChart")){
			loadingExp.hide();
		}
	}
}

/*
 * Shows every logistics company in an alphabetically sectioned ListView, with a pinned section
 * title, a touch-driven A to Z side bar and a header of frequently used companies. After inflation
 * it shows a loading state. It then either reads straight from LogisticsDao or, when
 * LogisticsStoreService reports that an update is needed, fetches through DeliverBO, writes the
 * result to the database on a background thread, and posts back to the main looper to build the
 * list. The model list and the AlphabetIndexer both come from one DAO cursor, and the scroll and
 * touch handlers translate between list positions and the 26 letter sections.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.wireless.core.util.AliThreadPool;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.activity.ChooseLogisticsCompanyActivity;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsDao;
import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;
import com.alibaba.wireless.lstretailer.deliver.mtop.DeliverBO;
import com.alibaba.wireless.lstretailer.deliver.mtop.V5RequestListener3;
import com.alibaba.wireless.lstretailer.deliver.store.LogisticsStoreService;
import com.alibaba.mmcHmjs.common_business.util.SafeHandler;
import com.alibaba.wireless.widget.view.AlibabaNoView;
import com.alibaba.wireless.widget.view.AlibabaViewStub;
import com.alibaba.wireless.widget.view.CommonViewContexts;
import com.alibaba.wireless.widget.view.commonview.CommonRelativeLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseLogisticsCompanyView extends AlibabaViewStub {

	private CommonRelativeLayout mContentContainer;

	private View mHeaderView;

	/**
	 * Built over the database cursor in initListDada. Its positions count data rows only, so they
	 * are one less than ListView positions because of the header view.
	 */
	private AlphabetIndexer indexer;

	private RelativeLayout sectionTitleLayout;
	private TextView setionTitle;

	private RelativeLayout sectionToastLayout;
	private TextView sectionToastText;

	private ListView logisticsCompanyListView;
	private List<LogisticsModel> logisticsCompanies = new ArrayList<LogisticsModel>();

	/**
	 * Data-row position handled by the previous onScroll call, with -1 meaning none yet. A change
	 * resets the pinned title's margin and letter.
	 */
	private int lastFirstVisibleItem = -1;
	/**
	 * Section letters shared by the indexer, the pinned title and the side bar. Section i shows
	 * alphabet.charAt(i), and the side bar math assumes exactly 26 letters.
	 */
	private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private Button alphabetButton;
	private LogisticsCompanyAdapter logisticsCompanyAdapter;
	private SafeHandler mSafeHandler;

	public ChooseLogisticsCompanyView(Activity context) {
		super(context);
	}

	public ChooseLogisticsCompanyView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	@Override
	protected int onCreateView() {
		return R.layout.deliver_choose_logistics_main_view;
	}

	@Override
	protected void onFinishChildInflate() {
		super.onFinishChildInflate();
		// Bound to the main looper so the background database write can post the list build back
		// to the UI thread; it must exist before getLogisticsInfo runs.
		mSafeHandler=new SafeHandler(Looper.getMainLooper());
		mContentContainer = (CommonRelativeLayout) findViewByID(R.id.layout_choose_logistics_main_view_container);
		mHeaderView = inflate(mContext, R.layout.deliver_choose_logistics_listheaderview, null);
		ChooseLogisticsCompanyHeaderView headerView = new ChooseLogisticsCompanyHeaderView((FragmentActivity) mContext, mHeaderView);
		sectionTitleLayout = (RelativeLayout) findViewByID(R.id.logistics_search_logistics_list_title_layout);
		sectionToastLayout = (RelativeLayout) findViewByID(R.id.logistics_search_logistics_section_toast_layout);

		setionTitle = (TextView) findViewByID(R.id.logistics_search_logistics_list_title);
		sectionToastText = (TextView) findViewByID(R.id.logistics_search_logistics_section_toast_text);
		alphabetButton = (Button) findViewByID(R.id.logistics_search_logistics_alphabet_button);
		logisticsCompanyListView = (ListView) findViewByID(R.id.logistics_search_logistics_list);
		// The header takes ListView position 0, which is why the code below subtracts or adds one
		// when it converts between the list and data rows.
		logisticsCompanyListView.addHeaderView(mHeaderView);

		mContentContainer.show(CommonViewContexts.LOADING).handler("正在获取物流数据...");

		// The header reads its records from the DAO right away, before any network refresh has
		// finished.
		headerView.initHeaderView();
		getLogisticsInfo();
	}

	/**
	 * 获取物流信息
	 */
	private void getLogisticsInfo() {
		// The data is current, so the list is built at once from the database without a request.
		if (!LogisticsStoreService.isNeedToUpdateLogisticsData()) {
			mContentContainer.dismiss();
			initListDada();
		} else {
			DeliverBO.instance().queryLogistics("123",
					new V5RequestListener3<HashMap<String, List<LogisticsModel>>>() {
						@Override
						public void onProgress(String message, int bytesWritten, int totalSize) {
						}

						@Override
						public void onUIProgress(Object support, String message, int bytesWritten, int totalSize) {

						}

						@Override
						public void onUINoData() {
							// Retry runs the whole load path again, including the staleness check.
							mContentContainer.show(CommonViewContexts.NO_DATA).handler(new AlibabaNoView.OnNoViewCallBack() {
								@Override
								public void tryAgainHandler() {
									getLogisticsInfo();
								}
							});
						}

						@Override
						public void onUINoNet() {
							mContentContainer.show(CommonViewContexts.NO_NET).handler(new AlibabaNoView.OnNoViewCallBack() {
								@Override
								public void tryAgainHandler() {
									getLogisticsInfo();
								}
							});
						}

						@Override
						public void onUIDataArrive(Object support, final HashMap<String, List<LogisticsModel>> res) {
							if (res != null) {
								// The refresh time is recorded only after the background insert
								// has finished.
								// 将物流数据保存到DB
								AliThreadPool.runNow(new Runnable() {
									@Override
									public void run() {
										try {
											Set<Map.Entry<String, List<LogisticsModel>>> entrys = res.entrySet();
											for (Map.Entry<String, List<LogisticsModel>> entry : entrys) {
												LogisticsDao.instance().batchInsertLogistics(entry.getValue(), entry.getKey());
											}
											LogisticsStoreService.saveLogisticsDataTime(System.currentTimeMillis());
										} finally {
											mSafeHandler.post(new  Runnable() {
												@Override
												public void run() {
													mContentContainer.dismiss();
													initListDada();
												}
											});
										}
									}
								});

							} else {
								// A null result is shown as the same no-data state, with its
								// retry.
								onUINoData();
							}
						}
					});
		}
	}

	/**
	 * 加载列表数据
	 */
	public void initListDada() {
		super.invalidate();
		// A new adapter is created on each call, and the list view only receives it through
		// setupLogisticsCompanyListView.
		logisticsCompanyAdapter = new LogisticsCompanyAdapter(mContext);
		// 从DB获取数据并显示
		Cursor cursor = LogisticsDao.instance().getAllLogisticsDataCursor();
		if (cursor != null) {
			cursor.moveToFirst();
			logisticsCompanies = LogisticsDao.instance().transferModelList(cursor);
			((FragmentActivity) mContext).startManagingCursor(cursor);
			// 4: index of the cursor column the indexer sorts on
			indexer = new AlphabetIndexer(cursor, 4, alphabet);
			// AlphabetIndexer expects the cursor to be sorted on that column. The model list and
			// the indexer must describe the same rows in the same order for positions to match.
			logisticsCompanyAdapter.setList(logisticsCompanies);
			logisticsCompanyAdapter.setIndexer(indexer);
			// With no companies setAdapter is never called, and the scroll, click and side-bar
			// listeners are never attached.
			if (logisticsCompanies.size() > 0) {
				setupLogisticsCompanyListView();
				setAlpabetListener();
			}
		}
	}

	/**
	 * 加载列表视图
	 */
	private void setupLogisticsCompanyListView() {
		logisticsCompanyListView.setAdapter(logisticsCompanyAdapter);
		logisticsCompanyListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// firstVisibleItem counts the header, so 0 means the header is at the top: the
				// pinned title is hidden and nothing more is computed.
				if (firstVisibleItem >= 1) {
					sectionTitleLayout.setVisibility(View.VISIBLE);
				} else if (firstVisibleItem == 0) {
					sectionTitleLayout.setVisibility(View.INVISIBLE);
				}
				if (firstVisibleItem == 0) {
					return;
				}
				// Converts to the indexer's data-row position; for example, firstVisibleItem 5 is
				// data row 4.
				int firstItemPosition = firstVisibleItem - 1;
				int section = indexer.getSectionForPosition(firstItemPosition);
				int nextSectionPosition = indexer.getPositionForSection(section + 1);

				// A new top row may belong to a new section, so the title's offset is cleared and
				// its letter refreshed.
				if (firstItemPosition != lastFirstVisibleItem) {
					ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) sectionTitleLayout.getLayoutParams();
					params.topMargin = 0;
					sectionTitleLayout.setLayoutParams(params);

					String currentLetter = String.valueOf(alphabet.charAt(section));
					setionTitle.setText(currentLetter);
				}

				// When the next section starts right below the top row, that row is the last of
				// its section, and the title is pushed up by the shortfall. For example, a 40 px
				// title and a row bottom of 25 px give topMargin -15.
				if (nextSectionPosition == firstItemPosition + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = sectionTitleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) sectionTitleLayout.getLayoutParams();
						if (bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							sectionTitleLayout.setLayoutParams(params);
						} else {
							// Resets the margin only when it was shifted, which avoids a relayout
							// on every scroll event.
							if (params.topMargin != 0) {
								params.topMargin = 0;
								sectionTitleLayout.setLayoutParams(params);
							}
						}
					}
				}
				lastFirstVisibleItem = firstItemPosition;
			}
		});
		logisticsCompanyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 1 to size are data rows. Subtracting getHeaderViewsCount, which is one
				// here, gives the index into logisticsCompanies.
				if (position > 0 && position <= logisticsCompanies.size()) {
					position = position - logisticsCompanyListView.getHeaderViewsCount();
					((ChooseLogisticsCompanyActivity) mContext).updateAndNotifyLogisticCompanyChoosed(logisticsCompanies.get(position));
				}
			}
		});
	}

	private void setAlpabetListener() {
		alphabetButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				sectionTitleLayout.setVisibility(View.VISIBLE);
				float height = alphabetButton.getHeight();
				float y = event.getY();
				// Each letter gets 1/26 of the button height. For example, y 150 on a 520 px
				// button gives 150/520*26 = 7.5, which truncates to index 7, letter H. Clamping
				// keeps drags beyond the button's edges inside A to Z.
				float sectionHeight = 1 / (float) 26;
				int currentPosition = (int) (y / height / sectionHeight);
				if (currentPosition < 0) {
					currentPosition = 0;
				} else if (currentPosition > 25) {
					currentPosition = 25;
				}
				String currentLetter = String.valueOf(alphabet.charAt(currentPosition));
				int itemPosition = indexer.getPositionForSection(currentPosition);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					alphabetButton.setBackgroundResource(R.drawable.search_alpha_press);
					sectionToastLayout.setVisibility(View.VISIBLE);
					sectionToastLayout.getBackground().setAlpha(0x80);
					sectionToastText.setText(currentLetter);
					// Adding one skips the header so the list lands on the section's first data
					// row.
					logisticsCompanyListView.setSelection(itemPosition + 1);
					break;
				case MotionEvent.ACTION_MOVE:
					sectionToastText.setText(currentLetter);
					logisticsCompanyListView.setSelection(itemPosition + 1);
					break;
				// Any other action, such as up or cancel, restores the button and hides the toast,
				// but the pinned title stays visible.
				default:
					alphabetButton.setBackgroundResource(R.drawable.search_alpha_nor);
					sectionToastLayout.setVisibility(View.GONE);
					break;
				}
				// Consuming every event keeps the whole gesture on this listener, so the button
				// gets no click handling of its own.
				return true;
			}
		});
	}
}

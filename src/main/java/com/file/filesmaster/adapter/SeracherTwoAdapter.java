/*
 * Shows search results as up to three titled sections, one for each non-empty list in a Searcher,
 * always in address, box, file order. getCount works out how many sections there are from which
 * lists are non-empty. getView then maps a row position onto a section by re-testing the same
 * conditions, so the two methods must stay in step. Each section row holds a NoScrollListView that
 * gets a new CommonAdapter over the live Searcher list. It also gets a click listener that opens
 * GoodsShelfActivity, FileBoxActivity, or, for files, FileBookActivity or FileDetailActivity,
 * chosen by isFrom and a stored ID.
 */
package com.file.filesmaster.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.file.filesmaster.FileBookActivity;
import com.file.filesmaster.FileBoxActivity;
import com.file.filesmaster.FileDetailActivity;
import com.file.filesmaster.GoodsShelfActivity;
import com.file.filesmaster.R;
import com.file.filesmaster.entity.FileOnline;
import com.file.filesmaster.entity.Searcher;
import com.file.filesmaster.utils.CommonAdapter;
import com.file.filesmaster.utils.SystemTempData;
import com.file.filesmaster.utils.ViewHolder;
import com.file.filesmaster.view.NoScrollListView;

import java.util.ArrayList;

public class SeracherTwoAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Read on every getCount, getView and click and never copied here, so a change to its lists
	 * shows on the next bind or click.
	 */
	private Searcher seacher;
	private ArrayList<FileOnline> datas = new ArrayList<FileOnline>();
	/**
	 * Compared only with "ManagerFragment" in the file-section click handlers; any other value,
	 * null included, takes the FileDetailActivity path.
	 */
	private String isFrom;
	private String temp;

	public SeracherTwoAdapter(Context mContext, Searcher seacher, String isFrom) {
		super();
		this.mContext = mContext;
		this.seacher = seacher;
		this.isFrom = isFrom;
	}

	/**
	 * Counts the non-empty lists but never returns less than 1: sizes 0, 2, 3 give 2; sizes 4, 0,
	 * 0 give 1; sizes 0, 0, 0 also give 1, and getView then matches no branch and sets nothing on
	 * the row.
	 */
	@Override
	public int getCount() {
		if (seacher.getAddress_list().size() > 0
				&& seacher.getBox_list().size() > 0
				&& seacher.getFile_list().size() > 0) {
			return 3;
		} else if ((seacher.getAddress_list().size() > 0
				&& seacher.getBox_list().size() > 0)
				|| (seacher.getBox_list().size() > 0 && seacher.getFile_list()
						.size() > 0)
				|| (seacher.getAddress_list().size() > 0 && seacher
						.getFile_list().size() > 0)) {
			return 2;
		} else {
			return 1;
		}
	}

	/**
	 * Returns the section index itself, not a FileOnline, so callers cannot get row data from
	 * here.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Called once per section; the row it returns is a title plus an inner list that shows every
	 * item of that section's list.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		SeracherHolder holder;
		// Inflates the section layout only when no recycled row is offered; otherwise it reuses
		// the views cached in the tag.
		if (convertView == null) {
			holder = new SeracherHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.seracher_item_two, null);
			holder.tv_titles = (TextView) convertView
					.findViewById(R.id.tv_titles);
			holder.nvl_seracher = (NoScrollListView) convertView
					.findViewById(R.id.nvl_seracher);
			convertView.setTag(holder);
		} else {
			holder = (SeracherHolder) convertView.getTag();
		}

		// getCount is computed again here, and again in the else-if below, so each test reads the
		// current Searcher lists.
		if (getCount() == 1) {
			// With one section, the first non-empty list in address, box, file order is shown;
			// position is not checked because it can only be 0.
			if (seacher.getAddress_list().size() > 0) {
				datas.addAll(seacher.getAddress_list());
				// A recycled row may still hold another section's inner adapter and listener, so
				// every branch below sets the title, adapter and listener together.
				holder.tv_titles.setText("货架");
				holder.nvl_seracher
						.setAdapter(new CommonAdapter<FileOnline>(mContext,
								R.layout.file_lv_item, seacher.getAddress_list()) {

							@Override
							public void convert(ViewHolder holder,
									FileOnline file) {
								holder.setImageResource(R.id.iv_tb,
										R.drawable.danan_hj);
								holder.setText(R.id.tv_file_name,
										file.getNumber());
								holder.setText(R.id.tv_flie_bz,
										file.getDescription());
								// Address rows join two counts, for example a box count of 3 and a
								// file count of 12 give "3箱12册".
								holder.setText(R.id.tv_flie_number, file
										.getBox_count()
										+ "箱"
										+ file.getFile_count() + "册");
							}
						});

				holder.nvl_seracher.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int childPosition, long childId) {
						// childPosition indexes the inner list, which is the same list handed
						// to the inner adapter, so it maps straight to the clicked item. The list
						// is read at click time, not at bind time.
						Intent intent = new Intent(mContext,
								GoodsShelfActivity.class);
						// The clicked entry's p_address_id goes to GoodsShelfActivity under the
						// key "pid".
						intent.putExtra(
								"pid",
								seacher.getAddress_list().get(childPosition)
										.getP_address_id());
						mContext.startActivity(intent);
					}
				});

			} else if (seacher.getBox_list().size() > 0) {
				datas.addAll(seacher.getBox_list());
				holder.tv_titles.setText("档案箱");
				holder.nvl_seracher
						.setAdapter(new CommonAdapter<FileOnline>(mContext,
								R.layout.file_lv_item, seacher.getBox_list()) {

							@Override
							public void convert(ViewHolder holder,
									FileOnline file) {
								holder.setImageResource(R.id.iv_tb,
										R.drawable.danan_xz);
								holder.setText(R.id.tv_file_name,
										file.getNumber());
								holder.setText(R.id.tv_flie_bz,
										file.getDescription());
								// Box rows show only the file count followed by the 册 suffix.
								holder.setText(R.id.tv_flie_number,
										file.getFile_count() + "册");
							}
						});

				holder.nvl_seracher
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int childPosition, long childId) {
						Intent intent = new Intent(mContext,
								FileBoxActivity.class);
						// The clicked box's p_box_id goes to FileBoxActivity under "boxId".
						intent.putExtra(
								"boxId",
								seacher.getBox_list().get(childPosition)
										.getP_box_id());
						mContext.startActivity(intent);

					}
				});

			} else if (seacher.getFile_list().size() > 0) {
				datas.addAll(seacher.getFile_list());
				holder.tv_titles.setText("档案册");
				holder.nvl_seracher
						.setAdapter(new CommonAdapter<FileOnline>(mContext,
								R.layout.file_lv_item, seacher.getFile_list()) {

							@Override
							public void convert(ViewHolder holder,
									FileOnline file) {
								holder.setImageResource(R.id.iv_tb,
										R.drawable.danan_lk);
								holder.setText(R.id.tv_file_name,
										file.getNumber());
								holder.setText(R.id.tv_flie_bz,
										file.getDescription());
								// File rows show the thumb count as returned, with no suffix
								// added.
								holder.setText(R.id.tv_flie_number,
										file.getThumb_count());
							}
						});

				holder.nvl_seracher
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int childPosition, long childId) {
								// The stored ID is fetched on every click, before the branch,
								// though only the non-manager path uses it.
								int id = SystemTempData.getInstance(mContext).getID();
								// From ManagerFragment a file opens FileBookActivity, keyed by
								// p_file_id, with no ID check; from anywhere else it needs a
								// non-zero stored ID.
								if ("ManagerFragment".equals(isFrom)) {
									Intent intent = new Intent(mContext,
											FileBookActivity.class);
									intent.putExtra("id", seacher
											.getFile_list().get(childPosition)
											.getP_file_id());
									mContext.startActivity(intent);
								} else {
									// When the stored ID is 0 the click starts nothing.
									if (id != 0) {
										Intent intent = new Intent(
												mContext,
												FileDetailActivity.class);
										// The ID goes as a string, so 42 becomes "42", while
										// "fieid" carries file_id rather than p_file_id.
										intent.putExtra("eid", id + "");
										intent.putExtra(
												"fieid",
												seacher.getFile_list()
														.get(childPosition)
														.getFile_id());
										mContext.startActivity(intent);
									}
								}

							}
						});
			}
		} else if (getCount() == 2) {
			// With two sections, the pair of non-empty lists picks the branch: position 0 takes
			// the earlier list in address, box, file order and position 1 the later. For example,
			// sizes 0, 2, 3 fail this first test and match box-and-file, so row 0 shows boxes and
			// row 1 shows files.
			if (seacher.getAddress_list().size() > 0
					&& seacher.getBox_list().size() > 0) {
				// Address and box both present: row 0 is the address section.
				if (position == 0) {
					datas.addAll(seacher.getAddress_list());
					holder.tv_titles.setText("货架");
					holder.nvl_seracher
							.setAdapter(new CommonAdapter<FileOnline>(
									mContext, R.layout.file_lv_item,
									seacher.getAddress_list()) {

								@Override
								public void convert(ViewHolder holder,
										FileOnline file) {
									holder.setImageResource(R.id.iv_tb,
											R.drawable.danan_hj);
									holder.setText(R.id.tv_file_name,
											file.getNumber());
									holder.setText(R.id.tv_flie_bz,
											file.getDescription());
									holder.setText(R.id.tv_flie_number, file
											.getBox_count()
											+ "箱"
											+ file.getFile_count() + "册");
								}
							});
					holder.nvl_seracher
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int childPosition, long childId) {
									Intent intent = new Intent(mContext,
											GoodsShelfActivity.class);
									intent.putExtra(
											"pid",
											seacher.getAddress_list()
													.get(childPosition)
													.getP_address_id());
									mContext.startActivity(intent);
								}
							});
				} else {
					// Any position other than 0 lands here and shows the box section.
					datas.addAll(seacher.getBox_list());
					holder.tv_titles.setText("档案箱");
					holder.nvl_seracher
							.setAdapter(new CommonAdapter<FileOnline>(
									mContext, R.layout.file_lv_item,
									seacher.getBox_list()) {

								@Override
								public void convert(ViewHolder holder,
										FileOnline file) {
									holder.setImageResource(R.id.iv_tb,
											R.drawable.danan_xz);
									holder.setText(R.id.tv_file_name,
											file.getNumber());
									holder.setText(R.id.tv_flie_bz,
											file.getDescription());
									holder.setText(R.id.tv_flie_number,
											file.getFile_count() + "册");
								}
							});

					holder.nvl_seracher
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int childPosition, long childId) {
							Intent intent = new Intent(mContext,
									FileBoxActivity.class);
							intent.putExtra(
									"boxId",
									seacher.getBox_list().get(childPosition)
											.getP_box_id());
							mContext.startActivity(intent);
						}
					});
				}
			} else if (seacher.getBox_list().size() > 0
					&& seacher.getFile_list().size() > 0) {
				// Box and file both present: row 0 is the box section.
				if (position == 0) {
					datas.addAll(seacher.getBox_list());
					holder.tv_titles.setText("档案箱");
					holder.nvl_seracher
							.setAdapter(new CommonAdapter<FileOnline>(
									mContext, R.layout.file_lv_item,
									seacher.getBox_list()) {

								@Override
								public void convert(ViewHolder holder,
										FileOnline file) {
									holder.setImageResource(R.id.iv_tb,
											R.drawable.danan_xz);
									holder.setText(R.id.tv_file_name,
											file.getNumber());
									holder.setText(R.id.tv_flie_bz,
											file.getDescription());
									holder.setText(R.id.tv_flie_number,
											file.getFile_count() + "册");
								}
							});
					
					holder.nvl_seracher
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int childPosition, long childId) {
							Intent intent = new Intent(mContext,
									FileBoxActivity.class);
							intent.putExtra(
									"boxId",
									seacher.getBox_list().get(childPosition)
											.getP_box_id());
							mContext.startActivity(intent);
						}
					});
				} else {
					// The second row shows files, with the same click rule as the single-section
					// case.
					datas.addAll(seacher.getFile_list());
					holder.tv_titles.setText("档案册");
					holder.nvl_seracher
							.setAdapter(new CommonAdapter<FileOnline>(
									mContext, R.layout.file_lv_item,
									seacher.getFile_list()) {

								@Override
								public void convert(ViewHolder holder,
										FileOnline file) {
									holder.setImageResource(R.id.iv_tb,
											R.drawable.danan_lk);
									holder.setText(R.id.tv_file_name,
											file.getNumber());
									holder.setText(R.id.tv_flie_bz,
											file.getDescription());
									holder.setText(R.id.tv_flie_number,
											file.getThumb_count());
								}
							});

					holder.nvl_seracher
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int childPosition, long childId) {
									// Same rule as above: the manager path skips the ID check, and
									// the other path needs a non-zero ID.
									int id = SystemTempData.getInstance(mContext).getID();
									if ("ManagerFragment".equals(isFrom)) {
										Intent intent = new Intent(mContext,
												FileBookActivity.class);
										intent.putExtra("id", seacher
												.getFile_list().get(childPosition)
												.getP_file_id());
										mContext.startActivity(intent);
									} else {
										if (id != 0) {
											Intent intent = new Intent(
													mContext,
													FileDetailActivity.class);
											intent.putExtra("eid", id + "");
											intent.putExtra(
													"fieid",
													seacher.getFile_list()
															.get(childPosition)
															.getFile_id());
											mContext.startActivity(intent);
										}
									}
								}
							});
				}
			} else if (seacher.getAddress_list().size() > 0
					&& seacher.getFile_list().size() > 0) {
				// Address and file both present, with the box list empty: row 0 is the address
				// section.
				if (position == 0) {
					datas.addAll(seacher.getAddress_list());
					holder.tv_titles.setText("货架");
					holder.nvl_seracher
							.setAdapter(new CommonAdapter<FileOnline>(
									mContext, R.layout.file_lv_item,
									seacher.getAddress_list()) {

								@Override
								public void convert(ViewHolder holder,
										FileOnline file) {
									holder.setImageResource(R.id.iv_tb,
											R.drawable.danan_hj);
									holder.setText(R.id.tv_file_name,
											file.getNumber());
									holder.setText(R.id.tv_flie_bz,
											file.getDescription());
									holder.setText(R.id.tv_flie_number, file
											.getBox_count()
											+ "箱"
											+ file.getFile_count() + "册");
								}
							});
					holder.nvl_seracher
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int childPosition, long childId) {
									Intent intent = new Intent(mContext,
											GoodsShelfActivity.class);
									intent.putExtra(
											"pid",
											seacher.getAddress_list()
													.get(childPosition)
													.getP_address_id());
									mContext.startActivity(intent);
								}
							});
				} else {
					// Any position other than 0 gets the file section.
					datas.addAll(seacher.getFile_list());
					holder.tv_titles.setText("档案册");
					holder.nvl_seracher
							.setAdapter(new CommonAdapter<FileOnline>(
									mContext, R.layout.file_lv_item,
									seacher.getFile_list()) {

								@Override
								public void convert(ViewHolder holder,
										FileOnline file) {
									holder.setImageResource(R.id.iv_tb,
											R.drawable.danan_lk);
									holder.setText(R.id.tv_file_name,
											file.getNumber());
									holder.setText(R.id.tv_flie_bz,
											file.getDescription());
									holder.setText(R.id.tv_flie_number,
											file.getThumb_count());
								}
							});

					holder.nvl_seracher
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int childPosition, long childId) {
									// Fetched before the isFrom test, as in the other file
									// handlers.
									int id = SystemTempData.getInstance(mContext).getID();
									if ("ManagerFragment".equals(isFrom)) {
										Intent intent = new Intent(mContext,
												FileBookActivity.class);
										intent.putExtra("id", seacher
												.getFile_list().get(childPosition)
												.getP_file_id());
										mContext.startActivity(intent);
									} else {
										if (id != 0) {
											Intent intent = new Intent(
													mContext,
													FileDetailActivity.class);
											intent.putExtra("eid", id + "");
											intent.putExtra(
													"fieid",
													seacher.getFile_list()
															.get(childPosition)
															.getFile_id());
											mContext.startActivity(intent);
										}
									}
								}
							});
				}
			}
		} else {
			// All three lists non-empty: positions 0, 1 and 2 map in turn to the address, box and
			// file sections.
			if (position == 0) {
				datas.addAll(seacher.getAddress_list());
				holder.tv_titles.setText("货架");
				holder.nvl_seracher
						.setAdapter(new CommonAdapter<FileOnline>(mContext,
								R.layout.file_lv_item, seacher.getAddress_list()) {

							@Override
							public void convert(ViewHolder holder,
									FileOnline file) {
								holder.setImageResource(R.id.iv_tb,
										R.drawable.danan_hj);
								holder.setText(R.id.tv_file_name,
										file.getNumber());
								holder.setText(R.id.tv_flie_bz,
										file.getDescription());
								holder.setText(R.id.tv_flie_number, file
										.getBox_count()
										+ "箱"
										+ file.getFile_count() + "册");
							}
						});
				holder.nvl_seracher
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int childPosition, long childId) {
								Intent intent = new Intent(mContext,
										GoodsShelfActivity.class);
								intent.putExtra(
										"pid",
										seacher.getAddress_list().get(childPosition)
												.getP_address_id());
								mContext.startActivity(intent);
							}
						});
			} else if (position == 1) {
				// Position 1 binds the box section, whose click passes p_box_id.
				datas.addAll(seacher.getBox_list());
				holder.tv_titles.setText("档案箱");
				holder.nvl_seracher
						.setAdapter(new CommonAdapter<FileOnline>(mContext,
								R.layout.file_lv_item, seacher.getBox_list()) {

							@Override
							public void convert(ViewHolder holder,
									FileOnline file) {
								holder.setImageResource(R.id.iv_tb,
										R.drawable.danan_xz);
								holder.setText(R.id.tv_file_name,
										file.getNumber());
								holder.setText(R.id.tv_flie_bz,
										file.getDescription());
								holder.setText(R.id.tv_flie_number,
										file.getFile_count() + "册");
							}
						});

				holder.nvl_seracher
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int childPosition, long childId) {
						Intent intent = new Intent(mContext,
								FileBoxActivity.class);
						intent.putExtra("boxId",
								seacher.getBox_list().get(childPosition)
										.getP_box_id());
						mContext.startActivity(intent);
					}
				});
			} else {
				// Any position past 1 lands here, which in practice is 2.
				datas.addAll(seacher.getFile_list());
				holder.tv_titles.setText("档案册");
				holder.nvl_seracher
						.setAdapter(new CommonAdapter<FileOnline>(mContext,
								R.layout.file_lv_item, seacher.getFile_list()) {

							@Override
							public void convert(ViewHolder holder,
									FileOnline file) {
								holder.setImageResource(R.id.iv_tb,
										R.drawable.danan_lk);
								holder.setText(R.id.tv_file_name,
										file.getNumber());
								holder.setText(R.id.tv_flie_bz,
										file.getDescription());
								holder.setText(R.id.tv_flie_number,
										file.getThumb_count());
							}
						});

				holder.nvl_seracher
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int childPosition, long childId) {
								// Same ID and isFrom rule as every other file handler; keep them
								// in step if the rule changes.
								int id = SystemTempData.getInstance(mContext).getID();
								if ("ManagerFragment".equals(isFrom)) {
									Intent intent = new Intent(mContext,
											FileBookActivity.class);
									intent.putExtra("id", seacher
											.getFile_list().get(childPosition)
											.getP_file_id());
									mContext.startActivity(intent);
								} else {
									// A zero ID leaves the click with no effect.
									if (id != 0) {
										Intent intent = new Intent(
												mContext,
												FileDetailActivity.class);
										intent.putExtra("eid", id + "");
										intent.putExtra("fieid",
												seacher.getFile_list()
														.get(childPosition)
														.getFile_id());
										mContext.startActivity(intent);
									}
								}
							}
						});
			}
		}

		// The inner list keeps the adapter and listener set above until this row is bound again.
		return convertView;
	}

	/**
	 * Cached in the row's tag so that recycled rows skip findViewById.
	 */
	static class SeracherHolder {
		TextView tv_titles;
		NoScrollListView nvl_seracher;
	}

}

/*
 * Binds a list of ExchangeGoodsBean items into grid cells, each showing an image, a name, a price
 * in points, coins or both, a stock line, and an action button whose label and background follow
 * the item's restate code. Cells are recycled through a GridHolder kept in the view tag. The image
 * and stock widths are sized once, when a cell is inflated, to half the screen width minus 10dp.
 * Tapping the button or the whole cell opens ExchangeGoodsActivity with pid and type extras for a
 * logged-in user, and LoginActivity otherwise. update swaps the list and refreshes the grid.
 */
package com.sytatro.hyg.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ExchangeGoodsActivity;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.ExchangeGoodsBean;
import com.sytatro.hyg.util.DisplayUtil;

import java.util.List;

public class IntegralExGridAdapter extends BaseAdapter {

    /**
     * Held by reference and replaced wholesale by update; getCount reads its size, so it must be
     * non-null before the grid first asks for the count.
     */
    private List<ExchangeGoodsBean> exchangeGoodsBean;
    /**
     * Shared field overwritten on every getView call; the click listeners do not read it and look
     * up their bean by the captured position instead.
     */
    private GridHolder holder;
    private ParallaxSwipeBackActivity context;
    /**
     * intent and pid are rebuilt on each click and carry nothing from one click to the next.
     */
    private Intent intent;
    private String pid;

    public IntegralExGridAdapter(ParallaxSwipeBackActivity c, List<ExchangeGoodsBean> exchangeGoodsBean, int type) {
        this.context = c;
        this.exchangeGoodsBean = exchangeGoodsBean;
    }

    @Override
    public int getCount() {
        return exchangeGoodsBean.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.exchange_goods, null);
            holder = new GridHolder();
            holder.img_goods = (SimpleDraweeView) convertView.findViewById(R.id.img_goods);
            holder.goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.btn_exchange = (Button) convertView.findViewById(R.id.btn_exchange);
            holder.num_intergral_tv = (TextView) convertView.findViewById(R.id.num_intergral_tv);
            holder.type_interfral_tv = (TextView) convertView.findViewById(R.id.type_interfral_tv);
            holder.num_huibi_tv = (TextView) convertView.findViewById(R.id.num_huibi_tv);
            holder.type_huibi_tv = (TextView) convertView.findViewById(R.id.type_huibi_tv);
            holder.exchange_quantity_tv=(TextView)convertView.findViewById(R.id.exchange_quantity_tv);

            //设置适配屏幕宽度
            holder.img_goods.setAspectRatio(1);
            // The cast requires the image's parent to be a RelativeLayout. Example: on a 1080 px
            // wide screen where dip2px(10) is 30, the image becomes 540 - 30 = 510 px on each
            // side, and aspect ratio 1 keeps it square.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.img_goods.getLayoutParams();
            params.width = HygApplication.getInstance().width / 2 - DisplayUtil.dip2px(context, 10);
            params.height = HygApplication.getInstance().width / 2 - DisplayUtil.dip2px(context, 10);
            holder.img_goods.setLayoutParams(params);

            // The stock label gets the same width as the image so its text lines up under the
            // picture.
            RelativeLayout.LayoutParams param=(RelativeLayout.LayoutParams)holder.exchange_quantity_tv.getLayoutParams();
            param.width=HygApplication.getInstance().width / 2 - DisplayUtil.dip2px(context, 10);
            holder.exchange_quantity_tv.setLayoutParams(param);

            // Storing the holder in the tag lets recycled views skip the lookups and sizing above;
            // the else branch restores it.
            convertView.setTag(holder);
        } else {
            holder = (GridHolder) convertView.getTag();
        }

        // Any exception while binding, such as a null URL or a bad position, is printed, and the
        // partly bound view is still returned.
        try {
            String imgurl = exchangeGoodsBean.get(position).getPicUrl();
            holder.img_goods.setImageURI(Uri.parse(imgurl));

            holder.goods_name.setText(exchangeGoodsBean.get(position).getName());

            // type picks the price display: 1 shows only points, 2 only coins, and 3 both, with
            // the coin text prefixed by " + " so it reads like "200 + 5". Any other type leaves
            // visibility as the recycled view last had it.
            if (exchangeGoodsBean.get(position).getType() == 1) {
                holder.type_interfral_tv.setVisibility(View.VISIBLE);
                holder.num_intergral_tv.setVisibility(View.VISIBLE);
                holder.num_huibi_tv.setVisibility(View.GONE);
                holder.type_huibi_tv.setVisibility(View.GONE);
                holder.num_intergral_tv.setText("" + exchangeGoodsBean.get(position).getScore());
            } else if (exchangeGoodsBean.get(position).getType() == 2) {
                holder.type_interfral_tv.setVisibility(View.GONE);
                holder.num_intergral_tv.setVisibility(View.GONE);
                holder.num_huibi_tv.setVisibility(View.VISIBLE);
                holder.type_huibi_tv.setVisibility(View.VISIBLE);
                holder.num_huibi_tv.setText("" + exchangeGoodsBean.get(position).getCoin());
            } else if (exchangeGoodsBean.get(position).getType() == 3) {
                holder.type_interfral_tv.setVisibility(View.VISIBLE);
                holder.num_intergral_tv.setVisibility(View.VISIBLE);
                holder.num_huibi_tv.setVisibility(View.VISIBLE);
                holder.type_huibi_tv.setVisibility(View.VISIBLE);
                holder.num_intergral_tv.setText("" + exchangeGoodsBean.get(position).getScore());
                holder.num_huibi_tv.setText(" + " + exchangeGoodsBean.get(position).getCoin());
            }


            /***
             * 兑换状态restate：
             * -10：惠币不足
             * -6：即将开始
             * -5、-12：已结束
             * -4：积分不足
             * -2：已兑完
             * -1：已兑换
             * -11：已开奖
             * 1：可兑换（抽奖商品为去抽奖）
             */
            if (exchangeGoodsBean.get(position).getRestate() == -10) {
                // These are separate ifs rather than else-if, but the codes are distinct, so at
                // most one matches. A restate value not listed here leaves the label and
                // background from whatever item this recycled view showed before.
                holder.btn_exchange.setText("惠币不足");
                holder.btn_exchange.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
            } 
            if (exchangeGoodsBean.get(position).getRestate() == -6) {
                holder.btn_exchange.setText("即将开始");
                holder.btn_exchange.setBackgroundResource(R.drawable.exchange_btn_green_selector);
            } 
            if (exchangeGoodsBean.get(position).getRestate() == -2) {
                holder.btn_exchange.setText("已兑完");
                holder.btn_exchange.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
            } 
            if (exchangeGoodsBean.get(position).getRestate() == -1) {
                holder.btn_exchange.setText("已兑换");
                holder.btn_exchange.setBackgroundResource(R.drawable.exchange_btn_orange_selector);
            } 
            if (exchangeGoodsBean.get(position).getRestate() == -5) {
                holder.btn_exchange.setText("已结束");
                holder.btn_exchange.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
            } 
            if (exchangeGoodsBean.get(position).getRestate() == -11) {
                holder.btn_exchange.setText("已开奖");
                holder.btn_exchange.setBackgroundResource(R.drawable.exchange_btn_orange_selector);
            } 
            // -12 gets the same ended label and grey style as -5.
            if (exchangeGoodsBean.get(position).getRestate() == -12) {
                holder.btn_exchange.setText("已结束");
                holder.btn_exchange.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
            } 
            if (exchangeGoodsBean.get(position).getRestate() == -4) {
                holder.btn_exchange.setText("积分不足");
                holder.btn_exchange.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
            }
            // restate 1 is the only state with the active selector. block_id 87 items read "go to
            // draw" and all others read "go to exchange".
            if (exchangeGoodsBean.get(position).getRestate() == 1) {
                if (exchangeGoodsBean.get(position).getBlock_id() == 87) {
                    holder.btn_exchange.setText("去抽奖");
                } else {
                    holder.btn_exchange.setText("去兑换");
                }
                holder.btn_exchange.setBackgroundResource(R.drawable.hyg_item_tobuy_selector);
            }
            // Shown as sold over quantity, e.g. sold 12 and quantity 50 give "库存:12/50".
            holder.exchange_quantity_tv.setText("库存:"+exchangeGoodsBean.get(position).getSold()+"/"+exchangeGoodsBean.get(position).getQuantity());

            /**兑换按钮*/
            holder.btn_exchange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// A fresh listener is attached on every bind, so the captured final position
                	// always matches the item this recycled view currently shows. A logged-out
                	// user is sent to LoginActivity and nothing else happens.
                	if (!HygApplication.getInstance().getSpUtil().getUserLogined()) {
						context.startActivity(new Intent(context, LoginActivity.class));
						return;
					} else {
						intent = new Intent(context, ExchangeGoodsActivity.class);
						pid = exchangeGoodsBean.get(position).getPid() + "";
						intent.putExtra("pid", pid);
						// The type extra is "3" for block_id 87 whatever the bean's type.
						// Otherwise it is "2" only for type 2, and "1" for type 1, type 3 and any
						// other value.
						if (exchangeGoodsBean.get(position).getBlock_id() == 87) {
							intent.putExtra("type", "3");
						} else {
							 if (exchangeGoodsBean.get(position).getType() == 1) {
								 intent.putExtra("type", "1");
							 } else if (exchangeGoodsBean.get(position).getType() == 2) {
								 intent.putExtra("type", "2");
							 } else {
								 intent.putExtra("type", "1");
							 }
						}
						// The detail screen opens through the host activity's own start method,
						// which is why the constructor takes a ParallaxSwipeBackActivity.
						context.startParallaxSwipeBackActivty(context,intent);
					}              
                    
                }
            });
            /**商品简介*/
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The whole cell repeats the button's login check, pid extra and type mapping,
                	// so both taps open the same screen.
                	if (!HygApplication.getInstance().getSpUtil().getUserLogined()) {
						context.startActivity(new Intent(context, LoginActivity.class));
					} else {
						intent = new Intent(context, ExchangeGoodsActivity.class);
						pid = exchangeGoodsBean.get(position).getPid() + "";
						intent.putExtra("pid", pid);
						if (exchangeGoodsBean.get(position).getBlock_id() == 87) {
							intent.putExtra("type", "3");
						} else {
							 if (exchangeGoodsBean.get(position).getType() == 1) {
								 intent.putExtra("type", "1");
							 } else if (exchangeGoodsBean.get(position).getType() == 2) {
								 intent.putExtra("type", "2");
							 } else {
								 intent.putExtra("type", "1");
							 }
						}
						context.startParallaxSwipeBackActivty(context,intent);
					}   
            	
                    
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public void update(List<ExchangeGoodsBean> exchangeGoodsBean, int type) {
        this.exchangeGoodsBean = exchangeGoodsBean;
        // notifyDataSetChanged makes the grid call getCount and getView again against the new
        // list.
        notifyDataSetChanged();
    }

    /**
     * Caches one inflated cell's views; the intergral fields show points and the huibi fields show
     * coins.
     */
    class GridHolder {
        SimpleDraweeView img_goods;
        TextView num_intergral_tv;
        TextView goods_name;
        Button btn_exchange;
        TextView type_interfral_tv;
        TextView num_huibi_tv;
        TextView type_huibi_tv;
        TextView exchange_quantity_tv;
    }

}

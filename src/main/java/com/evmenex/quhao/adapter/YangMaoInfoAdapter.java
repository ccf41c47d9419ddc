/*
 * Feeds a detail list in which row 0 is a header built from one Z_YangMaoInfoObj and every later
 * row is a comment from z_YmCommItemObjs, offset by one. The constructor gathers up to four
 * non-blank top image URLs. The header turns those URLs into ViewPager pages with an indicator
 * strip whose highlight follows the selected page. The header also shows the collect count with a
 * row of avatars, the comment count or a prompt, and a chat entry that opens ChatActivity. Images
 * arrive asynchronously through ImageDownLoader, and most callbacks compare the view's tag with
 * the requested URL so a recycled view keeps only its current image.
 */
package com.evmenex.quhao.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmenex.quhao.MyApplication;
import com.evmenex.quhao.activity.ChatActivity;
import com.evmenex.quhao.entity.Z_YangMaoInfoObj;
import com.evmenex.quhao.entity.Z_YmCommItemObj;
import com.evmenex.quhao.util.AppUtil;
import com.evmenex.quhao.util.ImageDownLoader;
import com.melrelio.app.R;

import java.util.ArrayList;

public class YangMaoInfoAdapter extends BaseAdapter {

    Z_YangMaoInfoObj z_YangMaoInfoObj;
    Context context;
    LayoutInflater inflater;
    MyApplication myApplication;
    ArrayList<Z_YmCommItemObj> z_YmCommItemObjs;
    ImageDownLoader imageDownLoader;
    /**
     * Pixel side length used for the square image pager and its container.
     */
    int width;
    /**
     * Comment count shown in the header; it is passed in rather than taken from the size of the
     * comment list.
     */
    int pl_num;
    /**
     * Filled once in the constructor in the order images1 to images4, with null or blank entries
     * skipped.
     */
    ArrayList<String> topImageStr = new ArrayList<String>();
    ArrayList<ImageView> imageViews;//顶部图片集合
    ArrayList<ImageView> imageTags;//顶部图片集合的标识icon集合

    public YangMaoInfoAdapter(Z_YangMaoInfoObj z_YangMaoInfoObj, ArrayList<Z_YmCommItemObj> array, Context context, int width, int pinglun_num) {
        this.z_YmCommItemObjs = array;
        this.z_YangMaoInfoObj = z_YangMaoInfoObj;
        this.context = context;
        this.width = width;
        this.pl_num = pinglun_num;

        // The context must be an Activity, because it is cast to reach the application object that
        // holds the token and user id.
        myApplication = (MyApplication) ((Activity) context).getApplication();
        inflater = LayoutInflater.from(context);
        imageDownLoader = new ImageDownLoader(context);

        // trim() makes whitespace-only URLs count as missing: images1 "a.jpg", images2 " ",
        // images3 null and images4 "b.png" give topImageStr [a.jpg, b.png].
        if (z_YangMaoInfoObj.getImages1() != null && !z_YangMaoInfoObj.getImages1().trim().isEmpty()) {
            topImageStr.add(z_YangMaoInfoObj.getImages1());
        }
        if (z_YangMaoInfoObj.getImages2() != null && !z_YangMaoInfoObj.getImages2().trim().isEmpty()) {
            topImageStr.add(z_YangMaoInfoObj.getImages2());
        }
        if (z_YangMaoInfoObj.getImages3() != null && !z_YangMaoInfoObj.getImages3().trim().isEmpty()) {
            topImageStr.add(z_YangMaoInfoObj.getImages3());
        }
        if (z_YangMaoInfoObj.getImages4() != null && !z_YangMaoInfoObj.getImages4().trim().isEmpty()) {
            topImageStr.add(z_YangMaoInfoObj.getImages4());
        }

    }

    @Override
    public int getCount() {
        // The extra row is the header, so an empty comment list still yields one row.
        return z_YmCommItemObjs.size() + 1;
    }

    @Override
    public Object getItem(int i) {
        // Position 0 maps to the header object and position i to comment i-1; for example,
        // position 3 returns comment index 2.
        if (i == 0) {
            return z_YangMaoInfoObj;
        } else {
            return z_YmCommItemObjs.get(i - 1);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Holders are stored under one of two tag keys, tag2 for the header and tag1 for comment
        // rows, so a recycled view is checked against the key for the kind of row being bound.
        int mTag = R.id.ym_info_tag1;
        Holder holder = null;
        Holder2 holder2 = null;

        if (i == 0 && z_YmCommItemObjs != null) {
            mTag = R.id.ym_info_tag2;
        }
        // A new layout is inflated when there is no convert view, or when the convert view has
        // nothing stored under this row's key, so a header view is not rebound as a comment or the
        // reverse.
        if (view == null || (view != null && view.getTag(mTag) == null)) {
            if (i == 0 && z_YmCommItemObjs != null) {
                holder2 = new Holder2();
                view = inflater.inflate(R.layout.item_ym_info1, null);

                holder2.ym_info_topleft = (RelativeLayout) view.findViewById(R.id.ym_info_topleft);
                holder2.ym_info_pinglunNum_textv = (TextView) view.findViewById(R.id.ym_info_pinglunNum_textv);

                holder2.ym_info_maindate = (TextView) view.findViewById(R.id.ym_info_maindate);
                holder2.ym_info_username = (TextView) view.findViewById(R.id.ym_info_username);
                holder2.ym_info_usertime = (TextView) view.findViewById(R.id.ym_info_usertime);
                holder2.ym_info_title = (TextView) view.findViewById(R.id.ym_info_title);
                holder2.ym_info_price = (TextView) view.findViewById(R.id.ym_info_price);
                holder2.ym_info_content = (TextView) view.findViewById(R.id.ym_info_content);
                holder2.ym_info_loveNum = (TextView) view.findViewById(R.id.ym_info_loveNum);
                holder2.ym_info_pinglunNum = (TextView) view.findViewById(R.id.ym_info_pinglunNum);
                holder2.ym_info_mainhead = (ImageView) view.findViewById(R.id.ym_info_mainhead);

                holder2.ym_info_loveLay = (LinearLayout) view.findViewById(R.id.ym_info_loveLay);
                holder2.ym_info_topTag = (LinearLayout) view.findViewById(R.id.ym_info_topTag);

                holder2.ym_info_viewpager = (ViewPager) view.findViewById(R.id.ym_info_viewpager);
                holder2.ym_info_topLay = (RelativeLayout) view.findViewById(R.id.ym_info_topLay);

                view.setTag(R.id.ym_info_tag2, holder);
            } else {
                holder = new Holder();
                view = inflater.inflate(R.layout.item_ym_info2, null);

                holder.ym_info_userimg = (ImageView) view.findViewById(R.id.ym_info_userimg);
                holder.ym_info_date = (TextView) view.findViewById(R.id.ym_info_date);
                holder.ym_info_name = (TextView) view.findViewById(R.id.ym_info_name);
                holder.ym_info_content = (TextView) view.findViewById(R.id.ym_info_content);

                view.setTag(R.id.ym_info_tag1, holder);
            }
        } else {
            if (i == 0 && z_YmCommItemObjs != null) {
                holder2 = (Holder2) view.getTag(R.id.ym_info_tag2);
            } else {
                holder = (Holder) view.getTag(R.id.ym_info_tag1);
            }
        }
        if (i == 0 && z_YmCommItemObjs != null) {
            // Both lists are rebuilt on each header bind; the page listener reads the imageTags
            // field when it fires, so it uses the most recently built indicators.
            imageViews = new ArrayList<ImageView>();
            imageTags = new ArrayList<ImageView>();
            ImageView imageView;
            inflater = LayoutInflater.from(context);
            holder2.ym_info_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Every indicator is first set to the unselected colour, then the one at the
                    // selected page index is highlighted; indices match because exactly one
                    // indicator is added per URL.
                    for (int j = 0; j < imageTags.size(); j++) {
                        imageTags.get(j).setBackgroundColor(Color.parseColor("#666666"));
                    }
                    imageTags.get(i).setBackgroundColor(Color.parseColor("#CCCCCC"));

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // The pager and its container are both forced to a width by width square.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, width);
            holder2.ym_info_viewpager.setLayoutParams(layoutParams);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(width, width);
            holder2.ym_info_topLay.setLayoutParams(layoutParams2);
            // For each URL this creates one page image and one indicator bar, added to the
            // indicator strip in the same order.
            for (int j = 0; j < topImageStr.size(); j++) {
                imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                if (topImageStr.get(j) != null) {
                    final String mUrl = topImageStr.get(j);
                    // The URL is stored as the tag before the download starts, so the callback can
                    // ignore a bitmap that arrives for a view now showing a different URL.
                    imageView.setTag(mUrl);
                    imageView.setBackgroundResource(R.drawable.quhao_load_max);
                    imageDownLoader.downloadImage(imageView, topImageStr.get(j), new ImageDownLoader.onImageLoaderListener() {
                        @Override
                        public void onImageLoader(Bitmap bitmap, String url, ImageView iv) {
                            if (bitmap != null && iv.getTag().equals(mUrl)) {
                                iv.setImageBitmap(bitmap);
                            }
                        }
                    });

                    imageViews.add(imageView);
                }

                // The indicator is 10dp wide and three tenths of that tall, with half of it as
                // each side margin; at a density of 2, num is 20px, giving a 20x6px bar with 10px
                // margins.
                int num = AppUtil.dip2px(context, 10);
                ImageView imageView1 = new ImageView(context);
                LinearLayout.LayoutParams linearParams2 = new LinearLayout.LayoutParams(num, num * 3 / 10);
                linearParams2.leftMargin = num / 2;
                linearParams2.rightMargin = num / 2;
                imageView1.setLayoutParams(linearParams2);
                // The first indicator starts highlighted to match the pager's initial page 0.
                if (j == 0) {
                    imageView1.setBackgroundColor(Color.parseColor("#CCCCCC"));
                } else {
                    imageView1.setBackgroundColor(Color.parseColor("#666666"));
                }
                imageTags.add(imageView1);
                holder2.ym_info_topTag.addView(imageView1);

            }

            // The pager adapter is only set when there is at least one image; otherwise the pager
            // is left without an adapter.
            if (topImageStr.size() > 0) {
                HomeTopAdapter homeTopAdapter = new HomeTopAdapter(imageViews);
                holder2.ym_info_viewpager.setAdapter(homeTopAdapter);
            }

            holder2.ym_info_username.setText(z_YangMaoInfoObj.getUsername());
            holder2.ym_info_usertime.setText(z_YangMaoInfoObj.getDate());
            holder2.ym_info_title.setText(z_YangMaoInfoObj.getTitle());
            holder2.ym_info_price.setText("￥" + z_YangMaoInfoObj.getPrice());
            holder2.ym_info_content.setText(z_YangMaoInfoObj.getContent());

            Log.i("羊毛详情", "" + z_YangMaoInfoObj.toString());
            // When getCollect() is null the count shows "0" and no avatars are added.
            if (z_YangMaoInfoObj.getCollect() != null) {
                holder2.ym_info_loveNum.setText("" + z_YangMaoInfoObj.getCollect());

                for (int ii = 0; ii < z_YangMaoInfoObj.getPhoto_alls().size(); ii++) {
                    LinearLayout linearImage = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.zixun_loveitem, null);
                    ImageView zixun_loveImg = (ImageView) linearImage.findViewById(R.id.zixun_loveImg);
                    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearParams.gravity = Gravity.CENTER_VERTICAL;
                    linearImage.setLayoutParams(linearParams);
                    // A null or blank entry still adds an avatar item to the row, but no download
                    // is started for it.
                    if (z_YangMaoInfoObj.getPhoto_alls().get(ii) != null && !((String) z_YangMaoInfoObj.getPhoto_alls().get(ii)).trim().equals("")) {

                        final String mUrl = (String) z_YangMaoInfoObj.getPhoto_alls().get(ii);
                        zixun_loveImg.setTag(mUrl);
                        imageDownLoader.downloadImage(zixun_loveImg, (String) z_YangMaoInfoObj.getPhoto_alls().get(ii), new ImageDownLoader.onImageLoaderListener() {
                            @Override
                            public void onImageLoader(Bitmap bitmap, String url, ImageView iv) {
                                // If the bitmap is null or the view's tag no longer matches, the
                                // default avatar image is shown instead.
                                if (bitmap != null && iv.getTag().equals(mUrl)) {
                                    iv.setImageBitmap(AppUtil.createCircleImage(bitmap));
                                } else {
                                    iv.setImageResource(R.drawable.my_mess_03);
                                }
                            }
                        });
                    }
                    holder2.ym_info_loveLay.addView(linearImage);
                }
                // When the list holds exactly six entries, an extra "more" item is appended after
                // the avatars.
                if (z_YangMaoInfoObj.getPhoto_alls().size() == 6) {
                    LinearLayout moreLay = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.info_lovemore, null);
                    holder2.ym_info_loveLay.addView(moreLay);
                }
            } else {
                holder2.ym_info_loveNum.setText("0");
            }


            // With no comments, a prompt is written into the label view; otherwise the count
            // pl_num goes into the separate number view.
            if (z_YmCommItemObjs.size() <= 0) {
                holder2.ym_info_pinglunNum_textv.setText("快来成为一个点评的大神吧!");
            } else {
                holder2.ym_info_pinglunNum.setText("" + pl_num);
            }


            // The header avatar shows the default image until the download finishes, then a
            // circle-cropped bitmap; this callback does not compare tags.
            if (z_YangMaoInfoObj.getImages() != null && !z_YangMaoInfoObj.getImages().isEmpty()) {

                final String mUrl = z_YangMaoInfoObj.getImages();
                holder2.ym_info_mainhead.setImageResource(R.drawable.my_mess_03);
                imageDownLoader.downloadImage(holder2.ym_info_mainhead, mUrl, new ImageDownLoader.onImageLoaderListener() {
                    @Override
                    public void onImageLoader(Bitmap bitmap, String url, ImageView iv) {
                        if (bitmap != null) {
                            iv.setImageBitmap(AppUtil.createCircleImage(bitmap));
                        }
                    }
                });
            } else {
                holder2.ym_info_mainhead.setImageResource(R.drawable.my_mess_03);
            }
            // A missing or empty token shows a login toast, and a current user id equal to the
            // poster's user_id shows a no-self-chat toast; otherwise ChatActivity starts with
            // sell_id and toName passed as strings.
            holder2.ym_info_maindate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (myApplication.getToken() == null || myApplication.getToken().equals("")) {
                        AppUtil.showMToast(context, context.getString(R.string.login_first));
                    } else {
                        // The poster's user_id is turned into a string by prefixing "" so it can
                        // be compared with the stored id string.
                        if ((myApplication.getMyId()).equals("" + z_YangMaoInfoObj.getUser_id())) {
                            AppUtil.showMToast(context, context.getString(R.string.no_chat_self));
                        } else {
                            Intent intent = new Intent(context, ChatActivity.class);
                            intent.putExtra("sell_id", "" + z_YangMaoInfoObj.getSell_id());
                            intent.putExtra("toName", "" + z_YangMaoInfoObj.getUsername());
                            context.startActivity(intent);
                        }
                    }

                }
            });

        } else {
            // Comment rows read the comment at position minus one, skipping over the header row.
            holder.ym_info_date.setText(z_YmCommItemObjs.get(i - 1).getTime());
            holder.ym_info_name.setText(z_YmCommItemObjs.get(i - 1).getName());
            holder.ym_info_content.setText(z_YmCommItemObjs.get(i - 1).getContent());

            // A null or empty avatar URL shows the default image; otherwise the default is shown
            // until the tagged download replaces it with a circle-cropped bitmap.
            if (z_YmCommItemObjs.get(i - 1).getImages() != null && !(z_YmCommItemObjs.get(i - 1).getImages().isEmpty())) {
                final String mUrl = z_YmCommItemObjs.get(i - 1).getImages();
                holder.ym_info_userimg.setTag(mUrl);
                holder.ym_info_userimg.setImageResource(R.drawable.my_mess_03);
                imageDownLoader.downloadImage(holder.ym_info_userimg, z_YmCommItemObjs.get(i - 1).getImages(), new ImageDownLoader.onImageLoaderListener() {
                    @Override
                    public void onImageLoader(Bitmap bitmap, String url, ImageView iv) {
                        if (bitmap != null && iv.getTag().equals(mUrl)) {
                            iv.setImageBitmap(AppUtil.createCircleImage(bitmap));
                        }
                    }
                });
            } else {
                holder.ym_info_userimg.setImageResource(R.drawable.my_mess_03);
            }
        }

        return view;
    }

    public class Holder {
        TextView ym_info_date, ym_info_name, ym_info_content;
        ImageView ym_info_userimg;
    }

    public class Holder2 {
        TextView ym_info_content, ym_info_maindate, ym_info_username, ym_info_usertime, ym_info_title, ym_info_price, ym_info_loveNum, ym_info_pinglunNum, ym_info_pinglunNum_textv;
        ImageView ym_info_mainhead;
        LinearLayout ym_info_loveLay, ym_info_topTag;
        ViewPager ym_info_viewpager;
        RelativeLayout ym_info_topLay;
        RelativeLayout ym_info_topleft;
    }
}

/*
 * Feeds a RecyclerView from a list of MyData rows. The loadpage string given to the constructor
 * chooses, for every row, both the layout inflated in onCreateViewHolder and the fields written in
 * onBindViewHolder. The list is held by reference and getItemCount reports its current size, so
 * whoever owns the list must notify the adapter when it changes. Each ViewHolder looks up its
 * views once, and each bind fills only the views its branch needs, then fades the row in. A tap is
 * dispatched on the item's Tab15 value rather than on loadpage: it either opens PaycinetActivity
 * or shows Tab8 as a toast.
 */
package com.alberix.lockmoney.bee;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.alberix.lockmoney.PaycinetActivity;
import com.alberix.lockmoney.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Random;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

    private Context context;
    /**
     * Source of the www base URL and of the getCurrency text appended to amounts.
     */
    Bee Bclas = new Bee(context);
    String www = Bclas.www;
    /**
     * Assigned only in the constructor, so one adapter keeps a single layout and binding mode for
     * its whole life.
     */
    private String loadpage;
    private ArrayList<MyData> myDataArrayList;
    /**
     * Filled again on every row tap by ViewHolder.onClick and shared by all holders.
     */
    SharedPreferences sharedPreferences;
    /**
     * Preference file name opened in private mode.
     */
    public static final String mypreference = "mypref";
    /**
     * Stores the three arguments as given and takes no copy of the list, so later changes to it
     * show up once the adapter is notified and rebinds.
     */
    public MyAdapter( Context context,  ArrayList<MyData> myDataArrayList,String loadpage) {
        this.context = context;
        this.myDataArrayList = myDataArrayList;
        this.loadpage = loadpage;
    }

    @Override
    public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (loadpage == "HISTORIC"){
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_historic, parent, false);
            return new ViewHolder(view);
        }else if (loadpage == "SEARCH"){
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_search, parent, false);
            return new ViewHolder(view);
        }else if (loadpage == "HISTORIC-ALL"){
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_historic_all, parent, false);
            return new ViewHolder(view);
        }else if (loadpage == "HISTORIC-BORROW-ALL"){
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_historic_borrow_all, parent, false);
            return new ViewHolder(view);
        }else if (loadpage == "HISTORIC-BORROW"){
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_historic_borrow, parent, false);
            return new ViewHolder(view);
        }else if (loadpage == "NOTIFICATION"){
            view = LayoutInflater.from(context)
                    .inflate(R.layout.item_notification, parent, false);
            return new ViewHolder(view);
        }else {
            view = LayoutInflater.from(context)
                    .inflate(R.layout.my_item, parent, false);
            return new ViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder( final ViewHolder holder,final int position) {
        if (loadpage== "HISTORIC"){
            MyData myData = myDataArrayList.get(position);
            // Tab2 must be non-null, because replace is called on it directly.
            String plainText = myData.getTab2();
            // English labels are swapped for localized strings by plain, case-sensitive
            // replacement of every occurrence. For example, a Tab2 of "Manual lock" matches only
            // the second call and becomes the blocManuel text, while text with no match is shown
            // unchanged.
            String finalRes = plainText.replace("Manual unlock",context.getResources().getString(R.string.debloManuel));
            String finalRes2 = finalRes.replace("Manual lock",context.getResources().getString(R.string.blocManuel));
            String finalRes3 = finalRes2.replace("Monthly charges",context.getResources().getString(R.string.montChar));
            String finalRes4 = finalRes3.replace("Deposit",context.getResources().getString(R.string.addMon));
            String finalRes5 = finalRes4.replace("Manual Postpone",context.getResources().getString(R.string.manPost));

            holder.title_item.setText(finalRes5);
            // Shows the amount, a space, then the currency; a Tab9 of "250" gives "250 " followed
            // by the currency string.
            holder.ville_item.setText(myData.getTab9()+" "+ Bclas.getCurrency);
            holder.time_item.setText(myData.getTab10());

            // Runs on every bind, so rows recycled while scrolling fade in again as well.
            setFadeAnimation(holder.itemView);

        }else if (loadpage == "SEARCH"){
            MyData myData = myDataArrayList.get(position);
            holder.title_item.setText(myData.getTab2());
            // In this mode price_item and ville_item show Tab9 and Tab7, whereas in the historic
            // modes ville_item carries the amount.
            holder.price_item.setText(myData.getTab9());
            holder.ville_item.setText(myData.getTab7());
            holder.time_item.setText(myData.getTab10());
            // The avatar URL is www, then the avatar path, then Tab3. The loading drawable shows
            // until the image arrives, and on failure Glide requests the default avatar URL rather
            // than a local drawable.
            Glide.with(context)
                    .load(www+"source/img/avatar/user/"+myData.getTab3())
                    .placeholder(R.drawable.loading)
                    .error( www+"source/img/avatar/avatar.png")
                    .into(holder.img_1_item);
            setFadeAnimation(holder.itemView);

        }else if (loadpage == "HISTORIC-ALL"){
            MyData myData = myDataArrayList.get(position);
            String plainText = myData.getTab2();
            String finalRes = plainText.replace("Manual unlock",context.getResources().getString(R.string.debloManuel));
            String finalRes2 = finalRes.replace("Manual lock",context.getResources().getString(R.string.blocManuel));
            String finalRes3 = finalRes2.replace("Monthly charges",context.getResources().getString(R.string.montChar));
            String finalRes4 = finalRes3.replace("Deposit",context.getResources().getString(R.string.addMon));
            String finalRes5 = finalRes4.replace("Manual Postpone",context.getResources().getString(R.string.manPost));

            holder.title_item.setText(finalRes5);
            holder.ville_item.setText(myData.getTab9()+" "+ Bclas.getCurrency);
            // desc_item is written only in the two -ALL modes, so only their layouts need that
            // view.
            holder.desc_item.setText(myData.getTab8());
            holder.time_item.setText(myData.getTab10());
            setFadeAnimation(holder.itemView);


        }else if (loadpage == "HISTORIC-BORROW-ALL"){
            MyData myData = myDataArrayList.get(position);
            String plainText = myData.getTab2();
            // Same replacement scheme with the borrow labels; for example "Loan refunded" becomes
            // the loreff string.
            String finalRes = plainText.replace("Borrow money",context.getResources().getString(R.string.bomo2));
            String finalRes2 = finalRes.replace("Loan refunded",context.getResources().getString(R.string.loreff));
            String finalRes3 = finalRes2.replace("Registration fees",context.getResources().getString(R.string.regisbo));
            String finalRes4 = finalRes3.replace("Penalty",context.getResources().getString(R.string.penalty));


            holder.title_item.setText(finalRes4);
            holder.ville_item.setText(myData.getTab9()+" "+ Bclas.getCurrency);
            holder.desc_item.setText(myData.getTab8());
            holder.time_item.setText(myData.getTab10());
            setFadeAnimation(holder.itemView);


        }else if (loadpage == "HISTORIC-BORROW"){

            MyData myData = myDataArrayList.get(position);
            String plainText = myData.getTab2();
            String finalRes = plainText.replace("Borrow money",context.getResources().getString(R.string.bomo2));
            String finalRes2 = finalRes.replace("Loan refunded",context.getResources().getString(R.string.loreff));
            String finalRes3 = finalRes2.replace("Registration fees",context.getResources().getString(R.string.regisbo));
            String finalRes4 = finalRes3.replace("Penalty",context.getResources().getString(R.string.penalty));

            holder.title_item.setText(finalRes4);
            holder.ville_item.setText(myData.getTab9()+" "+ Bclas.getCurrency);
            holder.time_item.setText(myData.getTab10());
            setFadeAnimation(holder.itemView);

        }else if (loadpage == "NOTIFICATION"){
            MyData myData = myDataArrayList.get(position);
            holder.title_item.setText(myData.getTab2());
            holder.price_item.setText(myData.getTab9());
            // Here ville_item shows Tab8, and a failed store image falls back to the local error
            // drawable.
            holder.ville_item.setText(myData.getTab8());
            holder.time_item.setText(myData.getTab10());
            Glide.with(context)
                    .load(www+"source/img/store/"+myData.getTab3())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.error)
                    .into(holder.img_1_item);
            setFadeAnimation(holder.itemView);

        }
    }

    @Override
    public int getItemCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return myDataArrayList.size();
    }

    //animation fade
    private void setFadeAnimation(View view) {
        // Opacity rises from fully transparent to opaque over 2000 ms.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(2000);
        view.startAnimation(anim);
    }
    private void setScaleAnimation(View view) {

        // Grows the view from zero to full size about its own centre (pivot 0.5, 0.5) over 1500
        // ms.
        ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(1500);
        view.startAnimation(anim);
    }

    /**
     * Animates only rows whose position is past lastPosition, that is, rows reached by scrolling
     * forward. This method does not update lastPosition, so the caller has to track it.
     */
    private void setAnimation(View viewToAnimate, int position, int lastPosition) {
        if (position > lastPosition) {
            ScaleAnimation anim = new ScaleAnimation(
                    0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f
            );
            // A draw of 0 makes the view appear with no visible growth.
            anim.setDuration(new Random().nextInt(501));//to make duration random number between [0,501)
            viewToAnimate.startAnimation(anim);
        }
    }
    /**
     * Serves whichever layout onCreateViewHolder inflated and registers itself as the click
     * listener for the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        TextView okco;
        TextView noco;
        String ID = "id";
        String TAB2 = "titre";
        String TAB3 = "img1";
        String TAB4 = "img2";
        String TAB5 = "img3";
        String TAB6 = "img4";
        String TAB7 = "ville";
        String TAB8 = "desc";
        String TAB9 = "prix";
        String TAB10 = "time";
        String TAB11 = "11";
        String TAB12 = "12";
        String TAB13 = "13";
        String TAB14 = "14";
        String TAB15 = "15";
        ImageView img_1_item;
        TextView title_item;
        TextView ville_item;
        TextView time_item;
        TextView price_item;
        CardView id_my_item;
        TextView desc_item;
        public ViewHolder(View itemView) {

            super(itemView);
            itemView.setOnClickListener(this);
            // Each lookup returns null when the inflated layout lacks that id, so a bind branch
            // may touch only the views its own layout contains.
            img_1_item = itemView.findViewById(R.id.img_1_item);
            title_item = itemView.findViewById(R.id.title_item);
            ville_item = itemView.findViewById(R.id.ville_item);
            time_item = itemView.findViewById(R.id.time_item);
            price_item = itemView.findViewById(R.id.price_item);
            id_my_item = itemView.findViewById(R.id.id_my_item);
            desc_item = itemView.findViewById(R.id.desc_item);




        }

        @Override
        public void onClick(View view) {
            // Preferences are fetched on every tap and stored in the adapter's field, which all
            // holders share.
            sharedPreferences = context.getSharedPreferences(mypreference, Context.MODE_PRIVATE);
            int position = getAdapterPosition();
            // a row tapped while the list changes has no position any more
            if (position == RecyclerView.NO_POSITION) return;
            MyData myData = myDataArrayList.get(position);
            // Tab15, not loadpage, picks the action, and it must be non-null because equals is
            // called on it. A value that matches none of the branches makes the tap do nothing.
            if(myData.Tab15.equals("DEPOSIT")) {
                Intent click = new Intent(context, PaycinetActivity.class);
                click.putExtra("TYPE", "SHOP");
                click.putExtra("IDARTICLE", myData.Id);
                // Tab12 must be a plain integer string such as "1500". A decimal like "15.5" or
                // empty text throws NumberFormatException before the activity starts.
                click.putExtra("AMOUNT", Integer.parseInt(myData.Tab12));
                click.putExtra("ARTICLE", myData.Tab2);
                click.putExtra("DESC", "Achat vêtement");
                // Concatenation turns a null Tab3 into the text "null" rather than a null extra.
                click.putExtra("PLUS", "" + myData.Tab3);
                context.startActivity(click);
            }else if (myData.Tab15.equals("HISTORIC-BORROW-ALL")){
                // All five non-deposit modes briefly show Tab8.
                Toast.makeText(context, myData.Tab8,Toast.LENGTH_SHORT).show();
            }else if (myData.Tab15.equals("HISTORIC-ALL")){
                Toast.makeText(context, myData.Tab8,Toast.LENGTH_SHORT).show();

            }else if (myData.Tab15.equals("HISTORIC")){
                Toast.makeText(context, myData.Tab8,Toast.LENGTH_SHORT).show();

            }else if (myData.Tab15.equals("HISTORIC-BORROW")){
                Toast.makeText(context, myData.Tab8,Toast.LENGTH_SHORT).show();

            }else if (myData.Tab15.equals("NOTIFICATION")){
                Toast.makeText(context, myData.Tab8,Toast.LENGTH_SHORT).show();
            }


        }
    }
}

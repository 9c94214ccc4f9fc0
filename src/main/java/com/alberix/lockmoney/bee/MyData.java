/*
 * Holds one list row as an int Id plus fourteen strings, Tab2 through Tab15, all public and also
 * reachable through getters and setters. MyAdapter binds text through the getters but reads the
 * fields directly when a row is tapped, so both routes see the same values.
 */
package com.alberix.lockmoney.bee;

public class MyData {
    /**
     * Sent as the IDARTICLE extra when a DEPOSIT row is tapped.
     */
    public int Id;
    public String Tab2;
    public String Tab3;
    public String Tab4;
    public String Tab5;
    public String Tab6;
    public String Tab7;
    /**
     * Shown in the tap toast, and as desc_item text in the two -ALL modes.
     */
    public String Tab8;
    public String Tab9;
    public String Tab10;
    public String Tab11;
    /**
     * Parsed with Integer.parseInt into the AMOUNT extra when a DEPOSIT row is tapped.
     */
    public String Tab12;
    public String Tab13;
    public String Tab14;
    /**
     * Chooses the tap action in MyAdapter: DEPOSIT opens PaycinetActivity, and the history and
     * notification mode names show a toast.
     */
    public String Tab15;

    /**
     * Arguments are positional and stored as given with no checks, so swapping two strings
     * silently moves data between fields, and nulls are kept.
     */
    public MyData(int Id,String Tab2, String Tab3,String Tab4,String Tab5, String Tab6,String Tab7,String Tab8, String Tab9,String Tab10,String Tab11, String Tab12,String Tab13,String Tab14 ,String Tab15 ) {
        this.Id = Id;
        this.Tab2 = Tab2;
        this.Tab3 = Tab3;
        this.Tab4 = Tab4;
        this.Tab5 = Tab5;
        this.Tab6 = Tab6;
        this.Tab7 = Tab7;
        this.Tab8 = Tab8;
        this.Tab9 = Tab9;
        this.Tab10 = Tab10;
        this.Tab11 = Tab11;
        this.Tab12 = Tab12;
        this.Tab13 = Tab13;
        this.Tab14 = Tab14;
        this.Tab15 = Tab15;

    }





    /************ Getters and setters ****************/
    public int getId() {
        return Id;
    }
    /**
     * Setters change the object in place; a visible row shows the new value only after the adapter
     * rebinds it.
     */
    public void setId(int Id) {
        this.Id = Id;
    }

    public String getTab2() {
        return Tab2;
    }
    public void setTab2(String Tab2) {
        this.Tab2 = Tab2;
    }

    public String getTab3() {
        return Tab3;
    }
    public void setTab3(String Tab3) {
        this.Tab3 = Tab3;
    }

    public String getTab4() {
        return Tab4;
    }
    public void setTab4(String Tab4) {
        this.Tab4 = Tab4;
    }

    public String getTab5() {
        return Tab5;
    }
    public void setTab5(String Tab5) {
        this.Tab5 = Tab5;
    }

    public String getTab6() {
        return Tab6;
    }
    public void setTab6(String Tab6) {
        this.Tab6 = Tab6;
    }

    public String getTab7() {
        return Tab7;
    }
    public void setTab7(String Tab7) {
        this.Tab7 = Tab7;
    }
    public String getTab8() {
        return Tab8;
    }
    public void setTab8(String Tab8) {
        this.Tab8 = Tab8;
    }
    public String getTab9() {
        return Tab9;
    }
    public void setTab9(String Tab9) {
        this.Tab9 = Tab9;
    }

    public String getTab10() {
        return Tab10;
    }
    public void setTab10(String Tab10) {
        this.Tab10 = Tab10;
    }

    public String getTab11() {
        return Tab11;
    }
    public void setTab11(String Tab11) {
        this.Tab11 = Tab11;
    }
    public String getTab12() {
        return Tab12;
    }
    public void setTab12(String Tab12) {
        this.Tab12 = Tab12;
    }

    public String getTab13() {
        return Tab13;
    }
    public void setTab13(String Tab13) {
        this.Tab13 = Tab13;
    }
    public String getTab14() {
        return Tab14;
    }
    public void setTab14(String Tab14) {
        this.Tab14 = Tab14;
    }
    public String getTab15() {
        return Tab15;
    }
    public void setTab15(String Tab15) {
        this.Tab15 = Tab15;
    }


}

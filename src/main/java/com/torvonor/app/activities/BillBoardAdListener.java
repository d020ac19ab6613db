package com.torvonor.app.activities;

class BillBoardAdListener implements com.ucweb.union.ads.b_2 {
    final BillBoardAdActivity billBoardActivity;

    BillBoardAdListener(BillBoardAdActivity billBoardAdActivity) {
        billBoardActivity = billBoardAdActivity;
    }

    @Override
    public void a(com.ucweb.union.ads.p aded) {
        if(aded == billBoardActivity.ucAdManager){
            billBoardActivity.ucAdManager.b();
        }
    }

    @Override
    public void b(com.ucweb.union.ads.p aded) {
        if(aded == billBoardActivity.ucAdManager){
            billBoardActivity.finish();
        }
    }

    @Override
    public void c(com.ucweb.union.ads.p aded) {

        if(aded == billBoardActivity.ucAdManager){

        }
    }

    @Override
    public void d(com.ucweb.union.ads.p aded) {
        if(aded == billBoardActivity.ucAdManager){

        }
    }

    @Override
    public void a(com.ucweb.union.ads.p aded, com.ucweb.union.ads.a_2 error) {
        if(aded == billBoardActivity.ucAdManager){
            billBoardActivity.showNextAd(billBoardActivity.adIndex);
        }
    }
}

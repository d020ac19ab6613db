/*
 * Routes ad SDK callbacks to BillBoardAdActivity and ignores any callback whose marker is not that
 * activity's own ucAdManager, compared by reference. A loaded ad is shown at once, closing it
 * finishes the activity, and a failure asks the activity for the next ad from its current adIndex.
 * Open and click events pass the same check but do nothing.
 */
package com.torvonor.app.activities;

class BillBoardAdListener implements com.ucweb.union.ads.AdListener {
    final BillBoardAdActivity billBoardActivity;

    BillBoardAdListener(BillBoardAdActivity billBoardAdActivity) {
        billBoardActivity = billBoardAdActivity;
    }

    @Override
    public void onAdLoaded(com.ucweb.union.ads.AdMarker aded) {
        if(aded == billBoardActivity.ucAdManager){
            billBoardActivity.ucAdManager.showCurrentAd();
        }
    }

    @Override
    public void onAdClosed(com.ucweb.union.ads.AdMarker aded) {
        if(aded == billBoardActivity.ucAdManager){
            billBoardActivity.finish();
        }
    }

    @Override
    public void onAdOpened(com.ucweb.union.ads.AdMarker aded) {

        if(aded == billBoardActivity.ucAdManager){

        }
    }

    @Override
    public void onAdClicked(com.ucweb.union.ads.AdMarker aded) {
        if(aded == billBoardActivity.ucAdManager){

        }
    }

    @Override
    public void onAdFailed(com.ucweb.union.ads.AdMarker aded, com.ucweb.union.ads.AdError error) {
        if(aded == billBoardActivity.ucAdManager){
            // adIndex is passed as it stands; any advance to another ad happens inside showNextAd.
            billBoardActivity.showNextAd(billBoardActivity.adIndex);
        }
    }
}

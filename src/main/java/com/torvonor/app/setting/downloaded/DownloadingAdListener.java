package com.torvonor.app.setting.downloaded;

class DownloadingAdListener implements com.ucweb.union.ads.b_2 {

    final DownloadingFragment fragment;

    DownloadingAdListener(DownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(com.ucweb.union.ads.p adMarker) {
        if (adMarker == fragment.adView) {

        }
    }

    @Override
    public void a(com.ucweb.union.ads.p adMarker, com.ucweb.union.ads.a_2 adError) {
        if (adMarker == fragment.adView) {
            fragment.showNextAd(fragment.adIndex);
        }
    }

    @Override
    public void b(com.ucweb.union.ads.p adMarker) {
    }

    @Override
    public void c(com.ucweb.union.ads.p adMarker) {
        if (adMarker == fragment.adView) {

        }

    }

    @Override
    public void d(com.ucweb.union.ads.p adMarker) {
        if (adMarker == fragment.adView) {

        }
    }
}

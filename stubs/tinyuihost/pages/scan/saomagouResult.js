// The scan-to-buy result popup (BarcodeCargoActivity): the offer that has the scanned barcode (the search API finds
// it by barcode), with a button that puts it in the cart; a barcode that no offer has opens the app's "found nothing"
// page. A later scan while the popup is open sends SAOMAGOU_setBarcode.
var offer = null;

function onCreate(data) {
  setContentStyle("scroll", {});
  addContentCard("lst_saomagou_offer", "https://dinamicx.example.com/lst_saomagou_offer.zip", "1", null);
  registerEventListener("SAOMAGOU_setBarcode", function (next) {
    find(next.barcode);
  });
  find(data.barcode);
}

function find(barcode) {
  offer = null;
  loading(true);
  mtop("mtop.lstdatacenter.packagesearch.getresult", {barcode: barcode, beginPage: 1, pageSize: 1}, function (ok, res) {
    loading(false);
    if (!ok) {
      error(res ? res.errDescription : "网络异常，请稍后重试");
      return;
    }
    if (res.offerResult.offers.length == 0) {
      openUrl("router://lst_page_barcode_empty", {barcode: barcode}, null, false);
      return;
    }
    offer = res.offerResult.offers[0];
    render("lst_saomagou_offer", {barcode: barcode, offer: offer,
                                  lines: [{text: offer.simpleSubject + "\n"}, {text: "¥" + offer.price + "/" + offer.unit}]}, null);
  });
}

function addToCart() {
  if (offer == null) {
    return;
  }
  var added = offer;
  mtop("mtop.lst.purchase.category.add", {offerId: added.id, delta: Math.max(1, added.quantityBegin)}, function (ok, res) {
    if (!ok) {
      toast(res ? res.errDescription : "加入进货单失败");
      return;
    }
    toast("已加入进货单");
    emitEvent("SAOMAGOU_addToCart", {offerId: added.id, quantity: res.model.quantity});
  });
}

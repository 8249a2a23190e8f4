// The category page's offer list (CategoryOfferListFragment): the offers of the chosen category, sorted and
// filtered as the page asks (CATEGORY_RELOAD: sortType, isAliWarehouse), a page at a time. Tapping an offer opens
// its detail; adding one puts it in the cart and tells the page (kCARTTRIGGER_TOTALINFO).
var query = {};
var page = 1;

function onCreate(data) {
  var category = data.categoryModel;
  query = {categoryId: category.id, categoryName: category.name, categoryType: category.type,
           categoryLevel: category.level, isAliWarehouse: data.aliDelivery == true, sortType: "recommend", pageSize: 10};
  setContentStyle("list", {loadMore: true});
  addListCard("lst_category_offer", "https://dinamicx.example.com/lst_category_offer.zip", "1", null);
  registerEventListener("CATEGORY_RELOAD", function (values) {
    Object.assign(query, values);
    load(1);
  });
  load(1);
}

function load(p) {
  query.pageNum = p;
  mtop("mtop.lstdatacenter.category.recommend.getMixingItems", query, function (ok, res) {
    if (!ok) {
      error(res ? res.errDescription : "网络异常，请稍后重试");
      return;
    }
    page = p;
    var items = res.itemModel.itemList;
    for (var item of items) {
      item.lines = [{text: item.simpleSubject + "\n"}, {text: "¥" + item.price + "/" + item.unit}];
    }
    if (p == 1) {
      addListItemToCache(items, 0);
      synchronizeListItemCache(true);
    } else {
      addListItem(items, 0, null);
    }
    if (items.length < query.pageSize) {
      addListItem(null, 0, null);
    }
  });
}

function onLoadMore() {
  load(page + 1);
}

function onOfferClick(offerId) {
  openUrl("router://lst_page_detail?offerId=" + offerId, null, null, false);
}

function addToCart(offerId, quantity) {
  mtop("mtop.lst.purchase.category.add", {offerId: offerId, delta: quantity}, function (ok, res) {
    if (!ok) {
      toast(res ? res.errDescription : "加入进货单失败");
      return;
    }
    emitEvent("kCARTTRIGGER_TOTALINFO", {offerId: offerId, quantity: res.model.quantity});
  });
}

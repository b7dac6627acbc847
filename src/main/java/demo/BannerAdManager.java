package demo;

// Banner 广告管理器：原生 Banner 由 MainActivity 自行展示，这里只被创建
public class BannerAdManager {
}

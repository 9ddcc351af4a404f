package jp.quadevex.gnp.prorate.export;

public class Prorate {
}

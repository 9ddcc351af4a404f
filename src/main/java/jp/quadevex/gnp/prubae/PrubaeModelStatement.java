package jp.quadevex.gnp.prubae;

/** 文（ルールの中で単独で並ぶ要素）を表すモデルのインターフェース。 */
public interface PrubaeModelStatement {
}

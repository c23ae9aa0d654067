-- 用户表：user_uuid 在插入时未提供则由表自动生成
CREATE TABLE IF NOT EXISTS `user` (
    `id`        INT AUTO_INCREMENT PRIMARY KEY,
    `user_name` VARCHAR(255) NOT NULL,
    `email`     VARCHAR(255),
    `user_uuid` CHAR(36) NOT NULL DEFAULT (UUID())
);

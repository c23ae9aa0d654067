/*
 * Exposes HTTP endpoints that read and insert rows of a user table through the mysql helper. Each
 * handler logs its URL through tools.echo and returns a fixed string or works through a new mysql
 * instance, whose constructor loads the config and connects; that connection is closed in a
 * finally block. The read handlers copy id, user_name, email and user_uuid from each row into a
 * HashMap and collect the maps into the list that Spring turns into the response body. The POST
 * handler looks up the user_name first and inserts a row only when no row has that name, returning
 * a status string.
 */
package top.gtb520.java.backend.apibackserver.api.u;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

import top.gtb520.java.backend.apibackserver.db.mysql;
import top.gtb520.java.backend.apibackserver.utils.tools;

@RestController
public class user {

    // 获取所有用户信息的API接口
    @GetMapping("/user")
    public List<Map<String, Object>> GetUsers() throws SQLException {
        tools.echo("\u001B[34m", "url: /user");

        // A new connection is opened for every request and is not shared with other handlers.
        mysql db = new mysql();
        List<Map<String, Object>> users = new ArrayList<>();

        try {
            ResultSet rs = db.query("SELECT * FROM user");
            // Each row becomes its own map, so an empty table returns an empty list rather than an
            // error.
            while (rs.next()) {
                Map<String, Object> user = new HashMap<>();
                user.put("id", rs.getInt("id"));
                user.put("user_name", rs.getString("user_name"));
                user.put("email", rs.getString("email"));
                user.put("user_uuid", rs.getString("user_uuid"));
                users.add(user);
            }
        } finally {
            // Runs even when reading a column throws; the rows were already copied into maps, so
            // closing the connection does not lose data.
            db.close();
        }
        System.out.println(users);
        return users;
    }

    // 根据用户ID获取用户信息的API接口
    @GetMapping("/user/id/{id}")
    public List<Map<String, Object>> GetUserById(@PathVariable int id) throws SQLException {
        tools.echo("\u001B[34m", "url: /user/id");

        mysql db = new mysql();
        List<Map<String, Object>> usersID = new ArrayList<>();

        try {
            ResultSet rs = db.query("SELECT * FROM user WHERE id = " + id);
            while (rs.next()) {
                Map<String, Object> userID = new HashMap<>();
                userID.put("id", rs.getInt("id"));
                userID.put("user_name", rs.getString("user_name"));
                userID.put("email", rs.getString("email"));
                userID.put("user_uuid", rs.getString("user_uuid"));
                usersID.add(userID);
            }
        } finally {
            db.close();
        }

        // With no matching id the list still comes back, holding one map with only a message
        // entry, so /user/id/999 with no such row returns a single-element list.
        if (usersID.isEmpty()) {
            usersID.add(Map.of("message", "用户不存在"));
        }
        System.out.println(usersID);
        return usersID;
    }


    // 添加用户，用户名已存在时不再添加
    @PostMapping("/user/add")
    public String AddUser(String user_name, String email) throws SQLException {
        String INFO = "UserName: " + user_name + " Email: " + email;
        tools.echo("\u001B[34m", "url: /user/add "+INFO);

        mysql db = new mysql();

        try {
            // Exact match on user_name through a bound parameter; any returned row means the name
            // is taken and the insert is skipped.
            PreparedStatement check = db.prepareQuery("SELECT * FROM user WHERE user_name = ?");
            check.setString(1, user_name);
            ResultSet rs = check.executeQuery();
            String status;
            if (rs.next()) {
                status = "用户已存在";
            } else {
                // Only user_name and email are set by this statement; the other columns are not
                // given values here.
                PreparedStatement insert = db.prepareQuery("INSERT INTO user (user_name, email) VALUES (?, ?)");
                insert.setString(1, user_name);
                insert.setString(2, email);
                db.update(insert);
                status = "用户添加成功";
            }
            return status;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            // The connection is closed before returning the status, and when a statement fails.
            db.close();
        }
    }

    // 添加用户的API接口
    @GetMapping("/user/add")
    public String AddUser() throws SQLException {
        // GET on the same path returns a fixed string and does not touch the database.
        tools.echo("\u001B[34m", "url: /user/add");
        return "添加用户";
    }


}

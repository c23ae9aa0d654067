/*
 * Exposes GET /test, which returns the fixed text "test".
 */
package top.gtb520.java.pve_back_api.route;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class test {
    @GetMapping("/test")
    public String test() {
        return "test";
    }
}

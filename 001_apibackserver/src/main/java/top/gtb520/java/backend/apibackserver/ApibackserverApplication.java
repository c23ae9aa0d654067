/*
 * Spring Boot entry point that starts the application context from this class, so component
 * scanning covers this package.
 */
package top.gtb520.java.backend.apibackserver;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class ApibackserverApplication {

    public static void main(String[] args) {
        SpringApplication.run(ApibackserverApplication.class, args);
    }
}

package unnamed;

import com.brivono.maker.lites.fake.service.MockLocationService;

/**
 * While the service runs, pushes the picked position to the GPS test provider about once a
 * second.
 */
public class MockLocationTask implements Runnable {
    private final MockLocationService service;

    public MockLocationTask(MockLocationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            while (MockLocationService.isRunning(service)) {
                MockLocationService.setMockLocation(service, MockLocationService.lastLatitude,
                        MockLocationService.lastLongitude);
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            // Interrupted: the service is going away.
        }
    }
}
